// Stand-in for the Appwrite Android SDK's File model (io.appwrite.models.File): a stored file of a bucket.
package io.appwrite.models

data class File(
    val id: String,
    val bucketId: String,
    val name: String,
)
