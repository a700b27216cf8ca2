/*
 * Stand-in for Play services' vision TextBlock: one block of the text TextRecognizer (a stand-in
 * that runs Debian's tesseract) read in a picture.
 */
package com.google.android.gms.vision.text;

public class TextBlock {
    private final String value;

    TextBlock(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
