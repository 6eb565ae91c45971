/*
 * Hands a circle's ownership from the current user to newCreatorId. documentId serves both as the
 * circle ID in member queries and as the circle document to update. update handles the current
 * user first and then the new creator, each time finding that member's record and writing its
 * role, and ends by writing creator_id. Database access and the active-record filter come from the
 * CircleRepository passed in.
 */
package com.cyrovia.app.data.repository

import io.appwrite.Query

class CircleMembersUpdater(
    private val currentUserId: String,
    private val apiHolder: CircleRepository,
    private val newCreatorId: String,
    private val documentId: String,
) {

    /**
     * 更新圈子的creator_id和circle_members双重记录
     *
     * 【三步流程】
     * 第一步：通过query=circle_id+user_id查询circle_members获取文档ID
     * 第二步：更新circle_members，将原创建者的role改为"member"，新创建者的role改为"owner"
     * 第三步：更新圈子文档，将creator_id字段设置为新创建者ID
     */
    suspend fun update(): Any {
        val circleId = documentId

        // 第一步：更新circle_members表
        // 需要更新两个成员的记录：
        // 1. 当前用户（原创建者）：role改为"member"
        // 2. 新创建者：role改为"owner"

        listOf(currentUserId to "member", newCreatorId to "owner").forEach { (userId, newRole) ->
            val queries = listOf(
                Query.equal("circle_id", circleId),
                Query.equal("user_id", userId),
                Query.limit(10)
            )

            // Up to 10 matches come back, and only the first one that filterActiveDocuments keeps
            // is updated.
            val membersResponse = apiHolder.databases.listDocuments(
                databaseId = "69213bf90008f76dea4c",
                collectionId = "circle_members",
                queries = queries
            )

            // 获取成员记录的文档ID
            val memberDoc = apiHolder.filterActiveDocuments(membersResponse.documents).firstOrNull()
            // A user with no active record is skipped without error, and the circle document is
            // still updated. If currentUserId equals newCreatorId, the same record is written
            // twice and ends as "owner".
            if (memberDoc != null) {
                // 更新成员角色
                apiHolder.databases.updateDocument(
                    databaseId = "69213bf90008f76dea4c",
                    collectionId = "circle_members",
                    documentId = memberDoc.id,
                    data = mapOf("role" to newRole)
                )
            }
        }

        // 第二步：更新圈子文档的creator_id字段
        val data = mapOf("creator_id" to newCreatorId)

        // No transaction joins these writes, so an exception here leaves the role changes already
        // made in place.
        return apiHolder.databases.updateDocument(
            databaseId = apiHolder.databaseId,
            collectionId = apiHolder.circlesCollectionId,
            documentId = documentId,
            data = data
        )
    }
}
