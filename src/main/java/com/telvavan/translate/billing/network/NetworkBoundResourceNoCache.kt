package com.telvavan.translate.billing.network

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.telvavan.translate.billing.vo.Resource

/**
 * A generic class that can provide a resource backed by the network only, without a local cache.
 */
abstract class NetworkBoundResourceNoCache<RequestType> {

    private val result = MediatorLiveData<Resource<RequestType>>()

    /**
     * The request starts in the constructor, so the loading state exists before any observer
     * attaches.
     */
    init {
        setValue(Resource.loading(null))
        fetchFromNetwork()
    }

    //Updates the given [LiveData] if its value is NOT the same as [newValue].
    @MainThread
    private fun setValue(newValue: Resource<RequestType>) {
        // Skipping equal values keeps observers from being notified twice with the same state.
        if (result.value != newValue) {
            result.value = newValue
        }
    }

    // set by default, can be overridden
    protected open fun processResponse(response: ApiSuccessResponse<RequestType>) = response.body

    private fun fetchFromNetwork() {

        val apiResponse = createCall()

        // deliver the first server response, then stop observing the call
        result.addSource(apiResponse) { response ->
            result.removeSource(apiResponse)
            // Response types other than these two leave the result unchanged, so it can stay in
            // loading.
            when (response) {
                is ApiSuccessResponse -> {
                    setValue(Resource.success(processResponse(response)))
                }
                is ApiErrorResponse -> {
                    setValue(Resource.error(response.errorMessage, null))
                }
            }
        }
    }

    /**
     * Create next call
     */
    @MainThread
    protected abstract fun createCall(): LiveData<ApiResponse<RequestType>>

    /**
     * Exposes the result as read-only LiveData
     */
    fun asLiveData(): LiveData<Resource<RequestType>> {
        return result
    }
}
