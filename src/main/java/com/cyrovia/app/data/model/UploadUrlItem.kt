/*
 * Pairs mediaId and key with uploadUrl and publicUrl; variant and uploadHeaders default to null.
 */
package com.cyrovia.app.data.model

data class UploadUrlItem(
    val mediaId: String,
    val type: String,
    val key: String,
    val uploadUrl: String,
    val publicUrl: String,

    val variant: String? = null,
    val uploadHeaders: Map<String, String>? = null
)
