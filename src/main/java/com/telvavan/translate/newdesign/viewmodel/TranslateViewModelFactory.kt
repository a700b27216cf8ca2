/*
 * Hands ViewModelProvider a TranslateViewModel built with the Context given here. Any other
 * requested class throws IllegalArgumentException.
 */
package com.telvavan.translate.newdesign.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the TranslateViewModel, which needs a Context for its database.
 */
class TranslateViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of TranslateViewModel, such as ViewModel
        // itself.
        if (modelClass.isAssignableFrom(TranslateViewModel::class.java)) {
            return TranslateViewModel(context) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
