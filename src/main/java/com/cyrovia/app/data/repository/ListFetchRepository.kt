package com.cyrovia.app.data.repository

class ListFetchRepository(
    private val remoteDataSource: MediaEnrichingRepository
) {
    suspend fun fetchList(): Result<List<Match>> {
        // Any Throwable from syncMedia is returned as a failed Result instead of thrown.
        return try {
            Result.success(remoteDataSource.syncMedia(50, true))
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }
}
