/*
 * Generic response wrapper: a status code, an optional payload and message.
 */
package com.cyrovia.app.data.remote.model

data class ApiResponse<T>(
    val code: Int,
    val data: T?,
    val message: String?
)
