/*
 * Shows the conversation translation screen and logs USE_CONVERSATION_TRANSLATE with two analytics
 * helpers each time its view is created.
 */
package com.telvavan.translate.newdesign.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.telvavan.translate.R
import com.telvavan.translate.analytics.logEventToFirebase
import com.telvavan.translate.analytics.logEventToFlyer
import com.telvavan.translate.analytics.CustomAnalyticsTypes

class ConversationFragment : Fragment(R.layout.fragment_conversation) {
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The fragment is attached during onCreateView, so activity is non-null and the cast
        // holds; a view rebuilt from the back stack logs again.
        logEventToFlyer(activity as Context, CustomAnalyticsTypes.USE_CONVERSATION_TRANSLATE)
        logEventToFirebase(activity as Context, CustomAnalyticsTypes.USE_CONVERSATION_TRANSLATE)
        // Inflates the layout passed to the Fragment constructor.
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
