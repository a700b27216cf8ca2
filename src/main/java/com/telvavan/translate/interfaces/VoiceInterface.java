/*
 * Callback pair: one receives the source language, one takes nothing.
 */
package com.telvavan.translate.interfaces;

import com.telvavan.translate.model.Languages;

public interface VoiceInterface {

    void sourceClick(Languages fromLanguage);

    void desClick();

}
