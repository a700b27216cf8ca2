package com.telvavan.translate.listeners;

import com.telvavan.translate.util.NuanceManager;

/**
 * Callbacks that report NuanceManager state and recognition output to the screen.
 */
public interface NuanceListner {

    /**
     * responsible to change state of voice complate
     * @param state
     */
    void onStateChange(NuanceManager.State state);

    /**
     * Display Speak User Voice when particale results are updated
     * @param text
     */
    void onParticalRecognition(String text);

    /**
     * Display Final String when results are available
     * @param text
     */
    void onFinalRecognition(String text);

    /**
     * Display progress animation while user voice are detect
     * @param volume
     */
    void onVolumeChange(float volume);
}
