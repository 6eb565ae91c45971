/*
 * Serializable upload request in which variant and mediaId default to null and may be omitted.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable
data class UploadFileRequest(
    val type: String,
    val ext: String,           // 文件扩展名
    val variant: String? = null,  // 可选
    val mediaId: String? = null
)
