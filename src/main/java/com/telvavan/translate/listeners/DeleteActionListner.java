package com.telvavan.translate.listeners;

/**
 * Implemented by whatever owns the list of translate items; position is the index of the row to
 * remove.
 */
public interface DeleteActionListner {

    /**
     * delete translate item from list
     * @param position
     */
    void onDeleteRow(int position);
}
