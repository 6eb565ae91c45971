// Stand-in for the Appwrite Android SDK's InputFile (io.appwrite.models.InputFile): the bytes, name and MIME type of a file to upload.
package io.appwrite.models

class InputFile private constructor(
    val data: ByteArray,
    val filename: String,
    val mimeType: String,
) {
    companion object {
        fun fromBytes(bytes: ByteArray, filename: String = "", mimeType: String = "") =
            InputFile(bytes, filename, mimeType.ifBlank { "application/octet-stream" })
    }
}
