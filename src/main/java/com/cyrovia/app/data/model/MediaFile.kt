/*
 * Holds one media item's id, type, main url and status; every other URL defaults to null.
 */
package com.cyrovia.app.data.model

data class MediaFile(
    val id: String,
    val type: String,
    val url: String,

    val status: String,

    val coverUrl: String? = null,
    val previewUrl: String? = null,
    val thumbUrl: String? = null,
    val avatarUrl: String? = null,
    val originalUrl: String? = null,
    val playUrl: String? = null,
)
