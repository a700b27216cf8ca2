/*
 * Builds a cancelable dialog holding an indeterminate spinner to the left of a message, centered
 * in a horizontal row. It then sets the dialog window to wrap that row instead of taking the
 * theme's default width. The dialog is returned unshown, so the caller must show and dismiss it.
 */
package com.telvavan.translate.util

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

/**
 * Prepares and returns AlertDialog object showing a progress bar with the given message
 */
fun setProgressDialog(context: Context, message: String): AlertDialog {

    // setPadding takes raw pixels, not dp, so this gap looks smaller on denser screens.
    val llPadding = 30
    val llLayout = LinearLayout(context)
    llLayout.orientation = LinearLayout.HORIZONTAL
    llLayout.setPadding(llPadding, llPadding, llPadding, llPadding)
    llLayout.gravity = Gravity.CENTER
    var llParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    llParam.gravity = Gravity.CENTER
    llLayout.layoutParams = llParam

    val progressBar = ProgressBar(context).apply {
        isIndeterminate = true
        // Only right padding, which separates the spinner from the text.
        setPadding(0, 0, llPadding, 0)
        layoutParams = llParam
    }

    // The text gets a fresh params object because the first one is already attached to the row and
    // the spinner.
    llParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    llParam.gravity = Gravity.CENTER

    val tvText = TextView(context).apply {
        text = message
        setTextColor(Color.parseColor("#113D6B"))
        textSize = 18.0f
        layoutParams = llParam
    }

    llLayout.addView(progressBar)
    llLayout.addView(tvText)

    val builder = AlertDialog.Builder(context).apply {
        // The back key can dismiss the dialog, so callers cannot assume it stays up until they
        // dismiss it.
        setCancelable(true)
        setView(llLayout)
    }

    val dialog: AlertDialog = builder.create()
    // The copied attributes keep the theme's window settings; only width and height change to
    // wrap-content.
    dialog.window?.let {
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window?.attributes)
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = layoutParams
    }

    return dialog
}
