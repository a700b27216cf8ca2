/*
 * Answers every request with a PayWallViewModel built from the given context, so it fits only
 * providers that ask for that class.
 */
package com.telvavan.translate.ui.paywall

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Builds the paywall's view model, which needs a context for its captions. */
class PayWallViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PayWallViewModel(context) as T
}
