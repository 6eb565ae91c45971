package com.cyrovia.app.data.repository

import app.messages.cache.ChatItem

class ListFetchRepository(
    private val remoteDataSource: MediaEnrichingRepository
) {
    suspend fun fetchList(): Result<List<ChatItem>> {
        // Any Throwable from fetchItems is returned as a failed Result instead of thrown.
        return try {
            Result.success(remoteDataSource.fetchItems(50, true))
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }
}
