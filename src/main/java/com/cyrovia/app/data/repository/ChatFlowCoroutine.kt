/*
 * Implements three suspend operations, each called through invoke. The nested object binds a phone
 * number through a server function and then replaces the current account session with the one that
 * function returns. The outer class's first invoke clears a chat from the chat list view model's
 * state, local cache and shared memory cache. The second invoke works out the circle id and chat
 * id for a chat screen, then starts loading members, metadata, messages and the peer profile. Both
 * outer invokes write straight into the view models' mutable UI state, and report failures there
 * as error messages.
 */
package com.cyrovia.app.data.repository

import android.util.Log
import app.chat.ui2.ChatCleared
import com.cyrovia.app.feature.messages.ChatListViewModel
import com.cyrovia.app.feature.messages.ChatViewModel
import app.error.ErrorMessages
import io.appwrite.enums.ExecutionMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject
import users.withFallbackPhone

class ChatFlowCoroutine {
    object CircleActionContinuation {

        /**
         * Posts phone and code as a JSON body, requires the response to have ok set to true and
         * non-blank userId and secret, then signs in with them. Every exception in the block,
         * including one from creating the session, becomes a failed Result and is logged.
         */
        suspend operator fun invoke(
            repository: AppwriteDataSource,
            phone: String,
            code: String,
        ): Result<WeChatPhoneBindResult> =
            runCatching {
                val exec =
                    repository.functions.createExecution(
                        functionId = "wechat-bind-phone",
                        body =
                            JSONObject()
                                .put("phone", phone)
                                .put("code", code)
                                .toString(),
                        path = "/",
                        method = ExecutionMethod.POST,
                    )
                repository.throwIfFailed(exec, "绑定手机号失败")

                val data = JSONObject(exec.responseBody)
                // A body with no "ok" field counts as failure; the server's "error" text, or the
                // default message, becomes the exception.
                if (!data.optBoolean("ok", false)) {
                    throw Exception(data.optString("error", "绑定手机号失败"))
                }

                val userIdValue = data.optString("userId")
                val secret = data.optString("secret")
                val switchedAccount = data.optBoolean("switchedAccount", false)
                // Both values are needed by createSession, so a response missing either stops
                // here, before the current sessions are deleted.
                if (userIdValue.isBlank() || secret.isBlank()) {
                    throw Exception("绑定手机号失败：缺少新的会话信息")
                }

                // Drop the current session before switching; failures here are ignored.
                runCatching { repository.account.deleteSessions() }
                    .onFailure {
                        Log.d("WeChatAuthRepository", "deleteSessions before bind switch failed (ignored): ${it.message}")
                    }

                // This runs after deleteSessions, so the account.get call below reads the user of
                // the new session.
                val session = repository.account.createSession(userIdValue, secret)
                val user = repository.account.get()
                // A non-blank phone from the response wins; otherwise the phone on the signed-in
                // account is used.
                val fallbackPhone =
                    data.optString("phone").takeIf { !it.isBlank() }
                        ?: user.phone
                val userDoc =
                    repository.getUser(userIdValue).withFallbackPhone(fallbackPhone)
                // The stored session cookie is reported when readSessionCookie returns one; the
                // secret from the response is the fallback.
                val responseSecret = repository.readSessionCookie() ?: secret
                WeChatPhoneBindResult(
                    user = userDoc,
                    sessionId = session.id,
                    sessionSecret = responseSecret,
                    switchedAccount = switchedAccount,
                )
            }.onFailure {
                AppLogger.log("E", "WeChatAuthRepository", "Bind phone failed: ${it.message}", it)
            }
    }

    /**
     * For a match chat, the doc id is matchDocId if it is non-blank, else one resolved from a
     * non-blank matchId, else null. Other chats always pass a null doc id to clearChat.
     */
    suspend operator fun invoke(
        isMatchChat: Boolean,
        matchDocId: String?,
        matchId: String?,
        viewModel: ChatListViewModel,
        userId: String,
        chatId: String,
    ): Unit {
        // Match group chats need the match document id before they can be cleared.
        val docId: String? =
            if (isMatchChat) {
                if (matchDocId == null || matchDocId.isBlank()) {
                    if (matchId != null && !matchId.isBlank()) {
                        viewModel.resolveMatchDocId(matchId)
                    } else {
                        null
                    }
                } else {
                    matchDocId
                }
            } else {
                null
            }
        // A match chat without a doc id only gets an error and returns, before the chat is marked
        // as clearing.
        if (isMatchChat && (docId == null || docId.isBlank())) {
            viewModel._uiState.update {
                it.copy(errorMessage = "缺少球局 docId，暂无法删除该群聊")
            }
            return
        }

        // Marks the chat as clearing; both the success path and the failure path below remove the
        // mark again.
        viewModel._uiState.update {
            it.copy(clearingChatIds = it.clearingChatIds + chatId)
        }
        // Exceptions from clearChat are captured so that the clearing mark is still removed
        // afterwards.
        val result = runCatching { viewModel.chatRepository.clearChat(userId, chatId, ChatVoteTarget.ME, docId) }
        if (result.isSuccess) {
            viewModel._uiState.update {
                it.copy(
                    chats = it.chats.filter { chat -> chat.chatId != chatId },
                    clearingChatIds = it.clearingChatIds - chatId,
                )
            }
            // The chat is removed from UI state, the local cache and the shared memory cache, so a
            // later reload from either cache does not show it again.
            viewModel.localCache.removeChatItem(userId, chatId)
            ChatListViewModel.memoryCachedChats =
                ChatListViewModel.memoryCachedChats?.filter { it.chatId != chatId }
            viewModel._events.tryEmit(ChatCleared(chatId))
        }
        result.exceptionOrNull()?.let { throwable ->
            viewModel._uiState.update {
                it.copy(
                    errorMessage = ErrorMessages.resolveMessage(12, "chat_clear_conversation", null, throwable),
                    clearingChatIds = it.clearingChatIds - chatId,
                )
            }
        }
    }

    /**
     * Resolves the ids, loads circle data when a circle id is known, then picks one way to open
     * the chat. Lookup failures are silent; only a failed join sets an error.
     */
    suspend operator fun invoke(
        scope: CoroutineScope,
        viewModel: ChatViewModel,
        circleIdArg: String?,
        chatIdArg: String?,
        isDirect: Boolean,
        peerUserId: String?,
    ): Unit {
        val currentUserId = viewModel.ensureCurrentUserLoaded()
        if (currentUserId == null || currentUserId.isBlank()) {
            viewModel._uiState.update {
                it.copy(errorMessage = "未登录，无法加载消息")
            }
            return
        }

        // Blank arguments are treated as missing.
        var circleId: String? = if (circleIdArg == null || circleIdArg.isBlank()) null else circleIdArg
        var chatId: String? = if (chatIdArg == null || chatIdArg.isBlank()) null else chatIdArg
        // Read before any update below, so setting the chat id in state during lookup does not
        // stop messages from loading.
        val initialStateChatId = viewModel._uiState.value.chatId

        // Resolve the chat of a circle: look it up first, create it if none exists.
        if (chatId == null && !circleId.isNullOrBlank()) {
            val lookup = viewModel.chatRepository.findChatIdForCircle(circleId!!)
            if (lookup.isSuccess) {
                val found = lookup.getOrNull()
                if (found != null && !found.isBlank()) {
                    chatId = found
                    viewModel._uiState.update { it.copy(chatId = chatId) }
                }
            }
            // Runs when the lookup failed or found nothing. If joining fails, an error is set but
            // the method goes on with a null chat id.
            if (chatId == null) {
                val ensured = runCatching { viewModel.circlesRepository.joinCircleChat(circleId!!) }
                if (ensured.isSuccess) {
                    val created = ensured.getOrThrow()
                    chatId = created
                    viewModel._uiState.update { it.copy(chatId = created) }
                }
                ensured.exceptionOrNull()?.let { throwable ->
                    viewModel._uiState.update {
                        it.copy(errorMessage = ErrorMessages.resolveMessage(12, "chat_ensure_circle_chat", null, throwable))
                    }
                }
            }
        }

        // A chat opened without its circle gets the circle id from the chat.
        if (circleId == null && chatId != null) {
            val lookup = viewModel.chatRepository.findCircleIdForChat(chatId!!)
            if (lookup.isSuccess) {
                val found = lookup.getOrNull()
                if (found != null && !found.isBlank()) {
                    circleId = found
                    viewModel._uiState.update { it.copy(circleId = found) }
                }
            }
        }

        if (!circleId.isNullOrBlank()) {
            // Members load in a separate coroutine on the given scope, while the metadata call is
            // awaited here.
            scope.launch { viewModel.loadCircleMembers(circleId!!, currentUserId) }
            viewModel.loadCircleChatMeta(circleId!!)
        }

        // A direct chat with the guard enabled always goes through openDirect; peerUserId must be
        // non-null in that case. Otherwise, with entry state "a" and a resolved id "b", messages
        // load, while a resolved "a" does not reload them. ensureChatId runs only when neither the
        // arguments nor the state have a chat id.
        if (isDirect && viewModel.guardEnabled) {
            viewModel.openDirect(peerUserId!!, chatId)
        } else if (chatId != null && chatId != initialStateChatId) {
            viewModel.loadInitialMessages(chatId!!)
        } else if (chatId == null && viewModel._uiState.value.chatId == null) {
            viewModel.ensureChatId()
        }

        if (isDirect && !viewModel.guardEnabled) {
            viewModel.trackDmOpen(null)
        }
        // Called on every path that gets past the login check.
        viewModel.ensurePeerProfile()
    }
}
