/*
 * A success carries the parsed body; an error carries only a message.
 */
package com.telvavan.translate.billing.network

/** The outcome of a billing web call. */
sealed class ApiResponse<T>

class ApiSuccessResponse<T>(val body: T) : ApiResponse<T>()

class ApiErrorResponse<T>(val errorMessage: String) : ApiResponse<T>()
