/*
 * These helpers set a view to half opacity when the flag is false, or do nothing for a null view.
 * They also run an action only while the network is connected.
 */
package com.telvavan.translate.util

import android.content.Context
import android.view.View
import com.telvavan.translate.R
import io.reactivex.functions.Action

fun setAlphaByFlag(view: View?, fullAlpha: Boolean) {
    view?.alpha = if (fullAlpha) {
        1F
    } else {
        .5F
    }
}

/**
 * A null context does nothing, not even the toast; with a connection, a null action also does
 * nothing.
 */
fun doWhenConnectionOk(context: Context?, func: Action?) {
    context?.let {
        if (GlobalMethods.isNetworkConnected(it)) {
            func?.run()
        } else {
            ToastUtils.useShortToast(context, context.getString(R.string.no_internet))
        }
    }
}
