/*
 * Lets a fragment raise an action event and query the current mode.
 */
package com.telvavan.translate.listeners;

public interface FragmentActionListner {
    public void onActionEvent();

    public String getCurrentMode();
}
