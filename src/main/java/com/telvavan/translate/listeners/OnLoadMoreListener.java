package com.telvavan.translate.listeners;

/**
 * Called when the list needs its next page of items loaded.
 */
public interface OnLoadMoreListener {
    /**
     * Load More view
     */
    void onLoadMore();

}
