/*
 * Pairs a value with a Status. The factories fix the status and only error sets a message, while
 * data may come with any state, such as a cached value during loading.
 */
package com.telvavan.translate.billing.vo

enum class Status { SUCCESS, ERROR, LOADING }

/**
 * A value with the state of the call that produces it; an error carries its message.
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(msg: String, data: T?): Resource<T> = Resource(Status.ERROR, data, msg)

        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)
    }
}
