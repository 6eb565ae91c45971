// Stand-in for the Appwrite Android SDK's Storage service (io.appwrite.services.Storage): uploads a file to
// /v1/storage/buckets/{bucketId}/files (multipart form).
package io.appwrite.services

import io.appwrite.Client
import io.appwrite.models.File
import io.appwrite.models.InputFile

class Storage(client: Client) : Service(client) {

    suspend fun createFile(
        bucketId: String,
        fileId: String,
        file: InputFile,
    ): File {
        val json = client.upload("/storage/buckets/$bucketId/files", mapOf("fileId" to fileId), file)
        return File(json.str("\$id"), json.str("bucketId"), json.str("name"))
    }
}
