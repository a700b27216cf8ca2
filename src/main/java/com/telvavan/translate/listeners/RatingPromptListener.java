package com.telvavan.translate.listeners;

/**
 * The snack bar message is passed as a string resource id.
 */
public interface RatingPromptListener {

    /**
     * show message after rating
     * @param resourceId
     */
    void showSnackBar(int resourceId);

    /**
     * delete already prompted message from list.
     */
    void deleteRatingPrompt();
}
