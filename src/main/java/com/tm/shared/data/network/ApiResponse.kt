/*
 * Generic serializable envelope; absent keys fall back to code 0, an empty msg and null data.
 */
package com.tm.shared.data.network

import kotlinx.serialization.Serializable

@Serializable
data class ApiResponse<T>(
    val code: Int = 0,
    val msg: String = "",
    val data: T? = null,
)
