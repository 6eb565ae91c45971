package com.cyrovia.app.data.repository

import com.cyrovia.app.model.MyMatchListType
import com.cyrovia.app.model.MyMatchPage

/**
 * The my-matches calls of the match repository; MatchRepositoryImpl answers them.
 */
interface RepositoryMarkerFour {
    suspend fun loadMatchPage(type: MyMatchListType): Result<MyMatchPage>
}
