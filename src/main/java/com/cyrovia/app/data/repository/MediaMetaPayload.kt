package com.cyrovia.app.data.repository

internal data class MediaMetaPayload(
    val mime: String?,
    val size: Long?,
    val width: Int?,
    val height: Int?,
    val durationSec: Long?
) {
    /**
     * For images, mime is fixed to image/jpeg and duration is left null.
     */
    constructor(
        size: Long?,
        width: Int?,
        height: Int?
    ) : this(
        mime = "image/jpeg",
        size = size,
        width = width,
        height = height,
        durationSec = null
    )
}
