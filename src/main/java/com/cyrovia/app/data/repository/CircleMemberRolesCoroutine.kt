/*
 * Maps user ids to roles for a circle's active members, reading a missing role as "member". Any
 * exception yields an empty map.
 */
package com.cyrovia.app.data.repository

import io.appwrite.Query

suspend fun CircleRepository.circleMemberRoles(circleId: String): Map<String, String> {
    return try {
        val circle = getCircle(circleId)
        val members = filterActiveDocuments(
            databases.listDocuments(
                databaseId = "69213bf90008f76dea4c",
                collectionId = "circle_members",
                queries = listOf(Query.equal("circle_id", circleId), Query.limit(memberQueryLimit))
            ).documents
        ).associate { doc -> (doc.data["user_id"] as? String).orEmpty() to ((doc.data["role"] as? String) ?: "member") }
            .toMutableMap()
        // This is applied after the member map, so the creator is owner even if unlisted or listed
        // with another role.
        val ownerId = circle.creatorId
        if (ownerId.isNotBlank()) {
            members[ownerId] = "owner"
        }
        members
    } catch (e: Exception) {
        emptyMap()
    }
}
