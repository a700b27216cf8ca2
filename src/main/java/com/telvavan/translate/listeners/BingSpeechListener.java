/*
 * Speech recognizer callbacks: an error, intermediate text, and final text.
 */
package com.telvavan.translate.listeners;

public interface BingSpeechListener {
    public void onError();

    public void onIntermediateResult(String text);

    public void onFinalResult(String text);
}
