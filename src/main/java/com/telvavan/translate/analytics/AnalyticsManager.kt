/*
 * Wraps the FirebaseAnalytics instance obtained from the given context, so callers can log named
 * events, with optional parameter bundles, through one object.
 */
package com.telvavan.translate.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsManager(context: Context) {

    private var firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    fun log(eventName: String, bundle: Bundle? = null) {
        firebaseAnalytics.logEvent(eventName, bundle)
    }

}
