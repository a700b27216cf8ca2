/*
 * Callback that asks the host to speak translated text in a given speech language, passing the
 * tapped icon.
 */
package com.telvavan.translate.listener;

import android.widget.ImageView;

public interface OnReadloudListener {
    void onReadaloud(String ttsLanCode, String translatedText, ImageView readaloud);
}
