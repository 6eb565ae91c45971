/*
 * Works out a user's relation to a circle as "owner", a member role, "pending" or "none", checking
 * in that order and stopping at the first hit. The creator check uses getCircle, the
 * circle_members rows are passed through the repository's filterActiveDocuments, and last
 * join_requests is searched for a pending request. A failed step is caught and skipped rather than
 * thrown, so load ends at "none".
 */
package com.cyrovia.app.data.repository

import io.appwrite.Query

class MembershipStatusLoader(private val circleRepository: CircleRepository, private val circleId: String, private val userId: String) {
    suspend fun load(): String {
        val databases = circleRepository.databases
        try {
            if (circleRepository.getCircle(circleId).creatorId == userId) return "owner"
        } catch (e: Exception) {
            // A failed creator lookup falls through to the membership query.
        }
        try {
            val response = databases.listDocuments(
                "69213bf90008f76dea4c",
                "circle_members",
                listOf(Query.equal("circle_id", circleId), Query.equal("user_id", userId), Query.limit(10))
            )
            // Of up to 10 fetched rows, only the first one that filterActiveDocuments keeps is
            // used.
            val first = circleRepository.filterActiveDocuments(response.documents).firstOrNull()
            if (first != null) {
                // A membership whose role is missing or not a string is reported as "member".
                return first.data["role"] as? String ?: "member"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return try {
            val response2 = databases.listDocuments(
                "69213bf90008f76dea4c",
                "join_requests",
                listOf(Query.equal("circle_id", circleId), Query.equal("user_id", userId), Query.equal("status", "pending"), Query.limit(1))
            )
            // Only total is read, so one pending request is enough; a failed query also yields
            // "none".
            if (response2.total > 0) "pending" else "none"
        } catch (e2: Exception) {
            e2.printStackTrace()
            "none"
        }
    }
}
