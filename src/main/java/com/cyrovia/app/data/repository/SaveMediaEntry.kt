/*
 * One stored media item: its id, key, type and URL, with optional variant, size, dimensions and
 * duration.
 */
package com.cyrovia.app.data.repository

data class SaveMediaEntry(
    val mediaId: String,
    val key: String,
    val type: String,
    val variant: String?,
    val publicUrl: String,
    val size: Long?,
    val width: Int?,
    val height: Int?,
    val durationSec: Long?,
)
