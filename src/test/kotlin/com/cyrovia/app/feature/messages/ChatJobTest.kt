/*
 * Exercises ChatViewModel against the test backend without any UI, building it from the real
 * repositories with only profile lookups stubbed. There are three scenarios. A first direct
 * message passes the DM gate, while a second one is refused until the peer answers. A match invite
 * counts as the greeting and is stored as a match_invite message with a trimmed note. A peer's
 * realtime image arriving during one's own upload is added without dropping the pending message.
 * Loading and sending run asynchronously, so the tests poll uiState through
 * TestBackend.awaitUntil.
 */
package com.cyrovia.app.feature.messages

import app.chat.ui2.DmGateLoad
import app.chat.ui2.ChatUseCase
import app.chat.ui2.MessageStatus
import app.chat.ui2.MessageType
import app.coroutine.MatchRemoteDataSource
import app.messages.cache.ChatFileStore
import app.messages.cache.ChatListCache
import com.cyrovia.app.TestBackend
import com.cyrovia.app.data.appwrite.AppwriteModule
import com.cyrovia.app.data.appwrite.AppwriteRealtimeCookieSocket
import com.cyrovia.app.data.appwrite.MessageDocument
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.repository.BlockRepository
import com.cyrovia.app.data.repository.ChatRepository
import com.cyrovia.app.data.repository.ChatRepository2
import com.cyrovia.app.data.repository.CircleRepository
import com.cyrovia.app.data.repository.DocumentRepository
import com.cyrovia.app.data.repository.JsonAuthRepository
import com.cyrovia.app.data.repository.MessageChangeKind
import com.cyrovia.app.data.repository.MessageRealtimeEvent
import com.cyrovia.app.data.repository.MatchRepositoryImpl
import com.cyrovia.app.data.repository.UploadRepository
import com.cyrovia.app.data.repository.UserRepository
import kotlinx.serialization.json.Json
import media2.MediaCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A direct chat: open it with another user, greet, and read the greeting on the other side. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChatJobTest {
    /**
     * Alice, Bob and Carol get accounts once for the whole class, before any test. Each test then
     * signs in as one of them by constructing TestBackend with that user's id.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            TestBackend.server.accounts.ensureUser("u-chat-alice", "Alice")
            TestBackend.server.accounts.ensureUser("u-chat-bob", "Bob")
            TestBackend.server.accounts.ensureUser("u-chat-carol", "Carol")
        }
    }

    /** Profiles are not part of this job: no user has a profile document. */
    private object NoProfiles : UserRepository {
        override suspend fun getUsersByIds(userIds: List<String>) = Result.success(emptyMap<String, UserDocument>())
        override suspend fun getUser(userId: String) = Result.failure<UserDocument>(NoSuchElementException(userId))
        override suspend fun ensureProfile() = Result.failure<UserDocument>(NoSuchElementException())
        override suspend fun updateLocation(userId: String, selection: LocationSelection) = Result.failure<UserDocument>(UnsupportedOperationException())
        override suspend fun updateUser(
            userId: String, nickname: String, gender: String, clappingHand: String, webTestScore: Double?,
            location: LocationSelection?, requireComplete: Boolean,
        ) = Result.failure<UserDocument>(UnsupportedOperationException())
    }

    /** The view model with what the app's DI code hands it (SwitchingProvider 5, 7, 12, 15, 20, 22, 29-33). */
    private fun viewModel(backend: TestBackend): ChatViewModel {
        // ignoreUnknownKeys lets documents carry fields the models lack. explicitNulls = false
        // leaves null properties out when encoding. The one instance is shared by the auth
        // repository, the chat file store and the chat list cache.
        val json = Json { ignoreUnknownKeys = true; explicitNulls = false }
        val client = backend.client
        val databases = AppwriteModule.provideDatabases(client)
        val account = AppwriteModule.provideAccount(client)
        val functions = AppwriteModule.provideFunctions(client)
        // The same socket instance goes to ChatRepository and to the view model itself.
        val socket = AppwriteRealtimeCookieSocket()
        // The arguments are positional, so their order must follow ChatViewModel's constructor.
        // ChatRepository2 and MatchRepositoryImpl are built twice: one instance goes to the view
        // model and another to ChatUseCase.
        return ChatViewModel(
            ChatRepository(databases, AppwriteModule.provideRealtime(client), socket, backend.session, account, backend.caller),
            JsonAuthRepository(json, backend.caller),
            NoProfiles,
            MatchRepositoryImpl(MatchRemoteDataSource(backend.caller, account, functions)),
            UploadRepository(backend.context, account, databases, functions),
            MediaCache(backend.context),
            CircleRepository(client, backend.session, DocumentRepository(databases, backend.caller), backend.context),
            socket,
            ChatFileStore(backend.context, json),
            ChatRepository2(backend.caller),
            BlockRepository(functions, backend.caller),
            ChatUseCase(ChatRepository2(backend.caller), MatchRepositoryImpl(MatchRemoteDataSource(backend.caller, account, functions))),
            ChatListCache(backend.context, json),
            backend.context,
        )
    }

    @Test
    fun aGreetingReachesThePeerAndASecondOneWaitsForTheAnswer() {
        val alice = viewModel(TestBackend("u-chat-alice"))
        // With no chatId and a target user, the chat is resolved from the target. The test waits
        // for the gate to load and loading to end before reading chatId.
        alice.initChat(chatId = null, targetUserId = "u-chat-bob", source = "profile")
        TestBackend.awaitUntil("opening the chat") { alice.uiState.value.dmGateLoad == DmGateLoad.Loaded && !alice.uiState.value.isLoading }
        val chatId = alice.uiState.value.chatId!!
        assertTrue(alice.uiState.value.isDirectChat)
        // The gate of this new direct chat starts locked, yet the first message below still goes
        // through.
        assertEquals(false, alice.uiState.value.dmGate?.unlocked)

        // The surrounding spaces are gone in the sent message, as the contentText assertion
        // checks.
        alice.sendTextMessage("  周六上午一起打球吗？ ")
        TestBackend.awaitUntil("sending the greeting") { alice.uiState.value.messages.singleOrNull()?.localStatus == MessageStatus.SENT }
        val sent = alice.uiState.value.messages.single()
        assertEquals("周六上午一起打球吗？", sent.contentText)
        assertEquals(chatId, sent.chatId)

        // Until Bob answers, a second message is refused by the gate and taken off the list.
        alice.sendTextMessage("在吗")
        // The refused message must leave the list at one entry, and the gate must then report
        // canSend as false.
        TestBackend.awaitUntil("the refused second message") {
            alice.uiState.value.messages.size == 1 && alice.uiState.value.dmGate?.canSend == false
        }

        // Bob, signed in on this device in turn.
        val bob = viewModel(TestBackend("u-chat-bob"))
        // Bob opens the same chat by its id, in a separate view model built on his own TestBackend
        // session.
        bob.initChat(chatId = chatId, targetUserId = "u-chat-alice")
        TestBackend.awaitUntil("loading Bob's chat") { bob.uiState.value.messages.isNotEmpty() }
        assertEquals(listOf("周六上午一起打球吗？"), bob.uiState.value.messages.map { it.contentText })
        bob.sendTextMessage("好啊")
        // Bob's reply counts as sent once the last message in his list reaches SENT.
        TestBackend.awaitUntil("Bob's answer") { bob.uiState.value.messages.lastOrNull()?.localStatus == MessageStatus.SENT }

        // The two users share this device's session store, so Alice signs in again before she looks.
        TestBackend("u-chat-alice")
        // Alice's gate and her copy of Bob's answer are awaited as two separate conditions after
        // the refresh.
        alice.refreshDirectGate()
        TestBackend.awaitUntil("Alice's gate after the answer") { alice.uiState.value.dmGate?.unlocked == true }
        TestBackend.awaitUntil("Bob's answer at Alice") { alice.uiState.value.messages.any { it.contentText == "好啊" } }
    }

    @Test
    fun aMatchInviteIsTheGreeting() {
        val carol = viewModel(TestBackend("u-chat-carol"))
        carol.initChat(chatId = null, targetUserId = "u-chat-alice")
        TestBackend.awaitUntil("opening the chat") { carol.uiState.value.dmGateLoad == DmGateLoad.Loaded && !carol.uiState.value.isLoading }
        // openInvite fills uiState.invite and sendInvite clears it again; that cleared state is
        // the test's sign that the invite went out.
        carol.openInvite()
        TestBackend.awaitUntil("the invite sheet") { carol.uiState.value.invite != null }
        carol.selectInviteMatch("m-chat-invite")
        // The note's surrounding spaces are trimmed before it is stored as content_text, as the
        // last assertion checks.
        carol.setInviteNote(" 周日晚上这场缺一个 ")
        carol.sendInvite()
        TestBackend.awaitUntil("sending the invite") { carol.uiState.value.invite == null }
        // single() requires the invite to be the only stored message in Carol's chat.
        val stored = TestBackend.server.store.documents("69213bf90008f76dea4c", "messages")
            .single { it.get("chat_id").asString == carol.uiState.value.chatId }
        assertEquals("match_invite", stored.get("content_type").asString)
        assertEquals("m-chat-invite", stored.get("match_id").asString)
        assertEquals("周日晚上这场缺一个", stored.get("content_text").asString)
    }

    @Test
    fun aPeersImageArrivingWhileOursUploadsIsKept() {
        val backend = TestBackend("u-chat-alice")
        val alice = viewModel(backend)
        alice.initChat(chatId = null, targetUserId = "u-chat-carol")
        TestBackend.awaitUntil("opening the chat") { alice.uiState.value.dmGateLoad == DmGateLoad.Loaded && !alice.uiState.value.isLoading }
        val chatId = alice.uiState.value.chatId!!
        val photo = java.io.File(backend.context.cacheDir, "court.jpg")
        // The file is written before sendMediaMessage, so the file URI points at existing content
        // when the upload starts.
        photo.writeBytes(ByteArray(64) { it.toByte() })
        alice.sendMediaMessage(android.net.Uri.fromFile(photo), MessageType.IMAGE)
        // Carol's photo comes in while Alice's is still uploading.
        val carols = MessageDocument("m-carol-photo", chatId, "u-chat-carol", null, "image", created_at = System.currentTimeMillis())
        // The event is passed straight to handleRealtimeEvent rather than through the socket.
        // State is read right afterwards, with no waiting, so Alice's own message is still in
        // flight.
        alice.handleRealtimeEvent(MessageRealtimeEvent(MessageChangeKind.CREATED, carols), chatId)
        val messages = alice.uiState.value.messages
        // Carol's image must be in the list under its server id and sender.
        assertTrue(messages.toString(), messages.any { it.serverId == "m-carol-photo" && it.senderId == "u-chat-carol" })
        // Alice's pending message must still be there with SENDING status alongside it.
        assertTrue(messages.toString(), messages.any { it.senderId == "u-chat-alice" && it.localStatus == MessageStatus.SENDING })
    }
}
