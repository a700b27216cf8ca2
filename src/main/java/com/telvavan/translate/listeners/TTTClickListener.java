package com.telvavan.translate.listeners;

import com.telvavan.translate.model.Languages;

/**
 * Passes the chosen language together with the text to translate into it.
 */
public interface TTTClickListener {

    /**
     * perform when user select from source language to traslate language
     * @param languages
     * @param text
     */
    void getSelectedLanguage(Languages languages, String text);
}
