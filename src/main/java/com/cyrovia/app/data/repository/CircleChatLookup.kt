package com.cyrovia.app.data.repository

import com.cyrovia.app.feature.messages.ChatViewModel
import io.appwrite.Query
import app.util.runInContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update

/** The id of [circleId]'s group chat (the chat document naming the circle), or null while it has none. */
suspend fun ChatRepository.findChatIdForCircle(circleId: String): Result<String?> =
    appwriteAuthGuard.runInContext(Dispatchers.IO) {
        databases.listDocuments(
            databaseId = "69213bf90008f76dea4c", collectionId = "chats",
            queries = listOf(Query.equal("circle_id", circleId), Query.limit(1)),
        ).documents.firstOrNull()?.id
    }

/** The circle that the group chat [chatId] belongs to, or null for a chat of no circle. */
suspend fun ChatRepository.findCircleIdForChat(chatId: String): Result<String?> =
    appwriteAuthGuard.runInContext(Dispatchers.IO) {
        databases.getDocument(databaseId = "69213bf90008f76dea4c", collectionId = "chats", documentId = chatId)
            .data["circle_id"] as? String
    }

/** Puts the circle's members into the chat's state. */
suspend fun ChatViewModel.loadCircleMembers(circleId: String, currentUserId: String) {
    runCatching { circlesRepository.getCircleChatMeta(circleId) }
        .onSuccess { meta -> _uiState.update { it.copy(circleMembers = meta.members) } }
}
