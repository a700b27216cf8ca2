package com.telvavan.translate.listeners;

/**
 * Takes a string resource id rather than text, so the implementer resolves and shows the message.
 */
public interface DisplaySnackBarListner {

    /**
     * Displays a snack bar message with a string id.
     *
     * @param resourceId string resource id for message
     */
    void displaySnackBar(int resourceId);
}
