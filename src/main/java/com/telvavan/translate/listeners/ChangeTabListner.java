/*
 * Callback that receives a translation mode string when the tab changes.
 */
package com.telvavan.translate.listeners;

public interface ChangeTabListner {
    void onChangeTabEvent(String translationMode);
}
