/*
 * Plain holder that pairs a media id and type with its cosKey and url.
 */
package com.cyrovia.app.data.model

data class MediaDoc(
    val id: String,
    val type: String,
    val cosKey: String,
    val url: String,
)
