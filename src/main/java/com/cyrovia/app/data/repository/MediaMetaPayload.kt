/*
 * Holds nullable media metadata, and the secondary constructor builds an image/jpeg entry with its
 * size in bytes and no duration.
 */
package com.cyrovia.app.data.repository

internal data class MediaMetaPayload(
    val mime: String?,
    val size: Long?,
    val width: Int?,
    val height: Int?,
    val durationSec: Long?
) {
    constructor(
        sizeBytes: Long?,
        width: Int?,
        height: Int?
    ) : this(
        mime = "image/jpeg",
        size = sizeBytes,
        width = width,
        height = height,
        durationSec = null
    )
}
