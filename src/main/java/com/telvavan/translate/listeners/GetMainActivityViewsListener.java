/*
 * Gives callers access to the host's sliding-up panel layout.
 */
package com.telvavan.translate.listeners;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public interface GetMainActivityViewsListener {
    SlidingUpPanelLayout getSlidingUpPanelLayout();
}
