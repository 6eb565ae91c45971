package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MatchDataLoader(val authGuard: AppwriteAuthGuard) {

    /**
     * Runs on the IO dispatcher. runCatching catches every Throwable, so errors from authGuard
     * come back as Result.failure instead of being thrown.
     */
    suspend fun fetchItem(year: String) = withContext(Dispatchers.IO) {
        runCatching {
            val result = authGuard.getItem(year)
            result.toMap()
        }
    }

    suspend fun fetchItemById(id: String) = withContext(Dispatchers.IO) {
        runCatching { authGuard.getItem(id).toMap() }
    }

    suspend fun updateItems(title: String, data: ArrayList<*>) = withContext(Dispatchers.IO) {
        runCatching { authGuard.updateItems(title, data).toMap() }
    }
}
