/*
 * Passes a null rating listener, so any rating row still gets a prompt view but no listener.
 */
package com.telvavan.translate.newdesign.adapter;

/**
 * The full history list: the same rows as the home preview, without the rating prompt.
 */
public class HistoryAdapter extends TranslateAdapter {

    public interface Interaction extends TranslateAdapter.Interaction {
    }

    public HistoryAdapter(Interaction interaction) {
        super(interaction, null);
    }
}
