/*
 * Serializable media record where only id and type are required, and each URL variant and status
 * default to null.
 */
package com.cyrovia.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MediaDto(
    val id: String,
    val type: String,
    val originalUrl: String? = null,
    val coverUrl: String? = null,
    val previewUrl: String? = null,
    val thumbUrl: String? = null,
    val avatarUrl: String? = null,
    val status: String? = null
)
