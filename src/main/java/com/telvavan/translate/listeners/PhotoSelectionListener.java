package com.telvavan.translate.listeners;

/**
 * One callback per option offered for the profile photo.
 */
public interface PhotoSelectionListener {

    /**
     * Take Photo
     */
    void OnTakPhoto();

    /**
     * Choose photo from gallery
     */
    void OnChoosePhoto();

    /**
     * Remove profile photo
     */
    void OnRemovePhoto();
}
