/*
 * Pairs a photo URL with an optional media id.
 */
package com.cyrovia.app.data.repository

data class AlbumPhoto(
    val url: String,
    val mediaId: String?,
)
