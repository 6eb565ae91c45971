/*
 * Holds an uploaded media item's id, URL, duration, dimensions and byte size.
 */
package com.cyrovia.app.data.repository

data class UploadResult(
    val mediaId: String,
    val url: String,
    val durationSec: Long,
    val width: Int,
    val height: Int,
    val sizeBytes: Long,
)
