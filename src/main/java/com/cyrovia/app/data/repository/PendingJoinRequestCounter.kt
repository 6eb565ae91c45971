/*
 * Counts pending join requests for each distinct, trimmed, non-blank circle ID, using one query
 * per circle. Input that is empty after cleanup returns an empty map.
 */
package com.cyrovia.app.data.repository

import io.appwrite.Query

internal suspend fun CircleRepository.getPendingJoinRequestCountByCircleIds(
    circleIds: List<String>
): Map<String, Int> {
    val normalizedIds = circleIds
        .map { it.trim() }
        .filter { it.isNotBlank() }
        .distinct()
    if (normalizedIds.isEmpty()) {
        return emptyMap()
    }

    // limit(1) keeps each fetch small. The count comes from the result's total, which covers all
    // matching documents and not just the one returned.
    return normalizedIds.associateWith { circleId ->
        databases.listDocuments(
            databaseId = "69213bf90008f76dea4c",
            collectionId = "join_requests",
            queries = listOf(
                Query.equal("circle_id", circleId),
                Query.equal("status", "pending"),
                Query.limit(1)
            )
        ).total.toInt()
    }
}
