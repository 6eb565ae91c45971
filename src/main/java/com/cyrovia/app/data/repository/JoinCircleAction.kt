/*
 * Approves a join request for a circle. It loads the circle and this user's membership and
 * blacklist rows, rejects a blacklisted user or a full circle, and then marks the request
 * approved. For a user who is not yet a member, it reactivates an earlier membership row or
 * creates a new one, and then raises the circle's stored member count. Writes go through the
 * repository's Databases handle in a fixed order: request status, then membership, then count.
 * When the user is the creator or already an active member, only the request status changes.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.model.Circle
import io.appwrite.ID
import io.appwrite.Query
import io.appwrite.services.Databases
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Throws before any write when a blacklist row exists or the circle is full. Errors from the
 * lookups at the start also reach the caller, with nothing written yet.
 */
suspend fun joinCircleAction(
    repository: CircleRepository,
    request: JoinRequest
) {
    val databases: Databases = repository.databases
    val circle: Circle = repository.getCircle(request.circleId)
    val membershipDocuments = databases.listDocuments(
        databaseId = repository.databaseId,
        collectionId = "circle_members",
        queries = listOf(
            Query.equal("circle_id", request.circleId),
            Query.equal("user_id", request.userId),
            Query.limit(10)
        )
    ).documents
    val activeMembership = repository.filterActiveDocuments(membershipDocuments).firstOrNull()
    // This is the first listed row that isNotKicked accepts. When one exists, it is updated in
    // place, so no second row is created for the same user.
    val rejoinableMembership = membershipDocuments.firstOrNull { repository.isNotKicked(it.data) }
    // The creator counts as a member even without any circle_members row, so no membership row is
    // ever written for the creator here.
    val isAlreadyMember = request.userId == circle.creatorId || activeMembership != null
    val blacklistDocuments = databases.listDocuments(
        databaseId = repository.databaseId,
        collectionId = "circle_blacklist",
        queries = listOf(
            Query.equal("circle_id", request.circleId),
            Query.equal("user_id", request.userId),
            Query.limit(1)
        )
    ).documents

    if (blacklistDocuments.isNotEmpty()) {
        throw Exception("用户已被拉黑")
    }

    val maxMembers = repository.clampMaxMembers(circle.maxMembers)
    // Existing members skip the capacity check, so their request is still approved when the circle
    // is full.
    if (!isAlreadyMember && circle.memberCount >= maxMembers) {
        throw Exception("球圈人数已达上限（${maxMembers}人）")
    }

    // The request is marked approved before membership is written, and goes back to pending if
    // that write fails.
    databases.updateDocument(
        databaseId = repository.databaseId,
        collectionId = "join_requests",
        documentId = request.id,
        data = mapOf(
            "status" to "approved"
        )
    )

    if (!isAlreadyMember) {
        // A failed membership write reaches the caller before the member count update.
        try {
            if (rejoinableMembership != null) {
                databases.updateDocument(
                    databaseId = repository.databaseId,
                    collectionId = "circle_members",
                    documentId = rejoinableMembership.id,
                    data = mapOf(
                        "role" to "member",
                        "status" to "active",
                        "joined_at" to Instant.now().toString(),
                        "kicked_at" to null,
                        "kicked_by" to null
                    )
                )
            } else {
                databases.createDocument(
                    databaseId = repository.databaseId,
                    collectionId = "circle_members",
                    documentId = ID.unique(),
                    data = mapOf(
                        "circle_id" to request.circleId,
                        "user_id" to request.userId,
                        "role" to "member",
                        "status" to "active",
                        "joined_at" to Instant.now().toString(),
                        "kicked_at" to null,
                        "kicked_by" to null
                    )
                )
            }
        } catch (e: Exception) {
            databases.updateDocument(repository.databaseId, "join_requests", request.id, mapOf("status" to "pending"))
            throw e
        }
    }

    // The count changes only after the membership write has succeeded. It is computed from the
    // circle read at the start, not re-read.
    if (!isAlreadyMember) {
        val nextCount = circle.memberCount + 1
        // For example, with a memberCount of 19 and a maxMembers of 20, the stored count becomes
        // 20. The stored value never exceeds maxMembers.
        val cappedCount = if (nextCount <= maxMembers) nextCount else maxMembers
        databases.updateDocument(
            databaseId = repository.databaseId,
            collectionId = repository.circlesCollectionId,
            documentId = request.circleId,
            data = mapOf(
                "member_count" to cappedCount
            )
        )
    }

    try {
        withContext(Dispatchers.IO) {
            repository.getCircle(request.circleId)
        }
    } catch (e: Exception) {
    }
}
