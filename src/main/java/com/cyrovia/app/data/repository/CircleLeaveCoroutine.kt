/*
 * Leaves a circle in three steps: it deletes the user's first active membership document, removes
 * the user id from the circle chat's member list, and then rewrites the circle's member_count.
 * Chat and count failures are swallowed, so the membership deletion stands even if a later step
 * fails. The return value is the result of the count update, or Unit.
 */
package com.cyrovia.app.data.repository

import io.appwrite.Query
import kotlin.math.max

// Removes the user's membership, drops them from the circle chat and adjusts the circle's member count.
suspend fun CircleRepository.leaveCircle(circleId: String, userId: String): Any {
    val memberDocs = databases.listDocuments(
        databaseId,
        "circle_members",
        listOf(
            Query.equal("circle_id", circleId),
            Query.equal("user_id", userId),
            Query.limit(10)
        )
    )
    // Only the first active document among up to ten matches is deleted.
    val membershipDoc = filterActiveDocuments(memberDocs.documents).firstOrNull()
    if (membershipDoc != null) {
        databases.deleteDocument(
            databaseId,
            "circle_members",
            membershipDoc.id
        )
    }

    val chatDocs = try {
        databases.listDocuments(
            databaseId,
            "chats",
            listOf(
                Query.equal("circle_id", circleId),
                Query.limit(1)
            )
        )
    } catch (_: Exception) {
        // A failed chat lookup skips the chat step instead of aborting.
        null
    }
    val chatDoc = chatDocs?.documents?.firstOrNull()
    if (chatDoc != null) {
        val memberIds = (chatDoc.data["member_ids"] as? List<*>)?.map { it.toString() } ?: emptyList()
        val updated = memberIds.filterNot { it == userId }
        try {
            databases.updateDocument(
                databaseId,
                "chats",
                chatDoc.id,
                mapOf("member_ids" to updated)
            )
        } catch (_: Exception) {
            // Chat membership update failures are ignored
        }
    }

    val circleData = try {
        getCircle(circleId)
    } catch (_: Exception) {
        // If the circle cannot be read, the count is left untouched.
        return Unit
    }
    // The count drops only when a membership was deleted and is clamped at zero, so 5 becomes 4
    // and 0 stays 0.
    val nextCount = if (membershipDoc != null) {
        max(0, circleData.memberCount - 1)
    } else {
        circleData.memberCount
    }
    return try {
        databases.updateDocument(
            databaseId,
            circlesCollectionId,
            circleId,
            mapOf("member_count" to nextCount)
        )
    } catch (_: Exception) {
        // Count update failures are ignored
        Unit
    }
}
