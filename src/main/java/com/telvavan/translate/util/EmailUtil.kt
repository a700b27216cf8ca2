/*
 * Fills a mailto send intent and opens it through the system chooser, showing a short toast
 * instead when no app can take it.
 */
package com.telvavan.translate.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * Opens the user's e-mail app with the recipients, subject and body filled in.
 */
fun exampleEmailCreation(recipients: Array<String>, subject: String?, body: String?, context: Context) {
    // A bare mailto: URI limits the choice to mail apps, so the recipients travel in EXTRA_EMAIL
    // instead.
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
    intent.putExtra(Intent.EXTRA_EMAIL, recipients)
    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
    intent.putExtra(Intent.EXTRA_TEXT, body)
    try {
        context.startActivity(Intent.createChooser(intent, subject))
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, "No e-mail app found", Toast.LENGTH_SHORT).show()
    }
}
