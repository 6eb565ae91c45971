/*
 * Drives `FeedViewModel` and `FeedRepository` directly against the test server, with no activity
 * on screen. The server is started once for the whole class. Each `TestBackend(id)` then supplies
 * a client, context, caller and session that act as that user. The `viewModel` helper builds the
 * model from `AppwriteModule` services over that client. The tests act through the model or
 * repository, then poll `uiState` or the server's store with `awaitUntil`, because the loads and
 * writes finish asynchronously.
 */
package com.cyrovia.app.feature.feed

import app.cache3.FeedCacheRepository
import app.cache3.HashUtils
import app.feed2.TopicFilter
import com.cyrovia.app.TestBackend
import com.cyrovia.app.data.appwrite.AppwriteModule
import com.cyrovia.app.data.model.FeedTab
import com.cyrovia.app.data.repository.AppwriteAuthRepository
import com.cyrovia.app.data.repository.BlockRepository
import com.cyrovia.app.data.repository.DeviceLocationSource
import com.cyrovia.app.data.repository.FeedRepository
import com.cyrovia.app.data.repository.RegionRepository
import com.cyrovia.app.data.repository.likePost
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import media2.MediaCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The feed tab: the recommend tab opens with the posts on the server, and a like is counted there and shown back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FeedJobTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestBackend.start()
    }

    /** The view model with what the app's DI code hands it (ViewModelFactory case 27). */
    private fun viewModel(backend: TestBackend): FeedViewModel {
        val functions = AppwriteModule.provideFunctions(backend.client)
        val databases = AppwriteModule.provideDatabases(backend.client)
        val account = AppwriteModule.provideAccount(backend.client)
        // One `DeviceLocationSource` instance is passed both to the view model and to
        // `RegionRepository`, so both read the same source.
        val location = DeviceLocationSource(backend.context)
        // The arguments are positional and must match the order of `FeedViewModel`'s constructor
        // parameters.
        return FeedViewModel(
            FeedRepository(functions, databases, account, backend.caller, backend.context),
            AppwriteAuthRepository(account, databases, backend.caller, backend.session),
            location,
            RegionRepository(backend.context, location),
            MediaCache(backend.context),
            HashUtils(backend.context),
            BlockRepository(functions, backend.caller),
            FeedCacheRepository(backend.context),
        )
    }

    @Test
    fun theRecommendTabShowsTheServersPostsAndALikeIsCounted() {
        val vm = viewModel(TestBackend("u-host-1"))
        // The recommend tab loads asynchronously when the model is created, so the test polls
        // until its list is non-empty.
        TestBackend.awaitUntil("loading the recommend tab") {
            vm.uiState.topicContentFor(FeedTab.RECOMMEND).posts.isNotEmpty()
        }
        val posts = vm.uiState.topicContentFor(FeedTab.RECOMMEND).posts
        // The seed holds exactly these two posts, in this order, and Lin is named as the author of
        // the first.
        assertEquals(listOf("p-seed-1", "p-seed-2"), posts.map { it.id })
        assertEquals("Lin", posts.first().authorName)

        // The test expects the server's like count for p-seed-2 to be 1 afterwards, so this toggle
        // has to add a like rather than remove one.
        vm.toggleLike("p-seed-2")
        TestBackend.awaitUntil("the like reaching the server") {
            TestBackend.server.store.documents("69213bf90008f76dea4c", "post_likes")
                .any { it.get("post_id")?.asString == "p-seed-2" && it.get("user_id")?.asString == "u-host-1" }
        }
        // The `!!` fails the test at once if the post is missing. The server must have raised
        // `like_count` to 1.
        val post = TestBackend.server.store.find("69213bf90008f76dea4c", "posts", "p-seed-2")!!
        assertEquals(1, post.get("like_count").asInt)
        // Coming back to the screen soon after merges the server's counters into the list.
        vm.onScreenResumed()
        // After `onScreenResumed`, the list must show both the like flag and the server's count of
        // 1 on p-seed-2.
        TestBackend.awaitUntil("the counters merged") {
            vm.uiState.topicContentFor(FeedTab.RECOMMEND).posts.single { it.id == "p-seed-2" }.let { it.likedByMe && it.likeCount == 1 }
        }
    }

    @Test
    fun likingAPostAlreadyLikedKeepsTheLike() {
        val backend = TestBackend("u-player-2")
        val feed = FeedRepository(
            AppwriteModule.provideFunctions(backend.client), AppwriteModule.provideDatabases(backend.client),
            AppwriteModule.provideAccount(backend.client), backend.caller, backend.context,
        )
        // The seed has u-player-2's like on p-seed-1 already.
        runBlocking { feed.likePost("p-seed-1").getOrThrow() }
        assertTrue(TestBackend.server.store.documents("69213bf90008f76dea4c", "post_likes")
            .any { it.get("post_id")?.asString == "p-seed-1" && it.get("user_id")?.asString == "u-player-2" })
    }

    @Test
    fun aLikeSetWithThePostsFlagsIsTheLikersOwn() {
        // The test writes this post straight into the store under a fixed id, with `like_count` 0
        // and no like rows, so any row found later came from the call under test.
        TestBackend.server.store.create("69213bf90008f76dea4c", "posts", "p-flags-1", JsonObject().apply {
            addProperty("author_id", "u-host-1"); addProperty("content_text", "Flags"); addProperty("like_count", 0)
        })
        fun feed(backend: TestBackend) = FeedRepository(
            AppwriteModule.provideFunctions(backend.client), AppwriteModule.provideDatabases(backend.client),
            AppwriteModule.provideAccount(backend.client), backend.caller, backend.context,
        )
        // Calling `updatePostFlags` with `liked = true` as u-host-1 must leave a `post_likes` row
        // naming u-host-1, the caller.
        runBlocking { feed(TestBackend("u-host-1")).updatePostFlags("p-flags-1", pinned = false, liked = true).getOrThrow() }
        assertTrue(TestBackend.server.store.documents("69213bf90008f76dea4c", "post_likes")
            .any { it.get("post_id")?.asString == "p-flags-1" && it.get("user_id")?.asString == "u-host-1" })
        // Another viewer doesn't see the host's like as theirs.
        TestBackend.server.accounts.ensureUser("u-flags-viewer", "Vi")
        val seen = runBlocking { feed(TestBackend("u-flags-viewer")).fetchPostDetail("p-flags-1").getOrThrow().post }
        // The post detail seen by the second user must not count the host's like as theirs.
        assertFalse(seen.likedByMe)
    }

    @Test
    fun switchingTopicsMidLoadShowsTheNewTopicWithoutAnError() {
        val vm = viewModel(TestBackend("u-host-1"))
        // The second toggle comes straight after the first, while the GEAR load may still be
        // running. The final state must reflect MATCH only.
        vm.toggleTopic(TopicFilter.GEAR)
        vm.toggleTopic(TopicFilter.MATCH)
        TestBackend.awaitUntil("the 约球 topic's posts") { vm.uiState.topicContent.posts.isNotEmpty() }
        // Only p-seed-1, the seeded #约球 post, belongs to this topic. A null `errorMessage` shows
        // that the load that was cut off left no error behind.
        assertEquals(listOf("p-seed-1"), vm.uiState.topicContent.posts.map { it.id })
        assertEquals(null, vm.uiState.topicContent.errorMessage)
    }
}
