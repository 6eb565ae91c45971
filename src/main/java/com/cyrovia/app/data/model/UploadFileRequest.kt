/*
 * Upload request by type and ext; variant and mediaId default to null.
 */
package com.cyrovia.app.data.model

data class UploadFileRequest(
    val type: String,

    val ext: String,
    val variant: String? = null,               // 생략 가능
    val mediaId: String? = null
)
