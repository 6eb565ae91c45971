package com.cyrovia.app.data.repository

import com.cyrovia.app.data.model.MediaFile

/** The media_files documents by id; DocumentRepository answers it. */
interface MediaRepository {
    /** The media files of [fileIds] by id; ids with no document are absent. */
    suspend fun loadDocuments(fileIds: List<String>): Result<Map<String, MediaFile>>
}
