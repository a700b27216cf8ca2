package com.telvavan.translate.listeners;

import android.content.DialogInterface;

/**
 * Each button callback receives the dialog, so the implementer can dismiss it.
 */
public interface OnDialogButtonClickListener {

    /**
     * Dialog ok button action
     *
     * @param dialogInterface
     */
    public void onOkClick(DialogInterface dialogInterface);

    /**
     * Dialog cancel button action
     *
     * @param dialogInterface
     */
    public void onCancelClick(DialogInterface dialogInterface);
}
