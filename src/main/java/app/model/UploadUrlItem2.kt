/*
 * Holds one upload target for a media item, decoded under the shared UploadUrlItem serial name;
 * variant and uploadHeaders may be absent and then decode as null.
 */
package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.tm.shared.data.model.UploadUrlItem")
data class UploadUrlItem2(
    val mediaId: String,
    val type: String,
    val key: String,
    /** 上传 URL */
    val uploadUrl: String,
    /** 公开 URL */
    val publicUrl: String,
    val variant: String? = null,
    val uploadHeaders: Map<String, String>? = null,
) {
    /**
     * Prints under the label UploadUrlItem, with both URLs and any headers in full.
     */
    override fun toString(): String =
        "UploadUrlItem(mediaId=$mediaId, type=$type, key=$key, uploadUrl=$uploadUrl, " +
            "publicUrl=$publicUrl, variant=$variant, uploadHeaders=$uploadHeaders)"
}
