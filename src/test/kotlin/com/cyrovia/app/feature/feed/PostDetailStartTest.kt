/*
 * Opens p-seed-1's page from the feed as u-player-2. It checks that the view count goes from the
 * seeded 12 to 13, both on screen and in the store. It then writes a comment and checks that it
 * shows with a count of 1 and is stored with the post and user ids. A second test calls
 * `CommentRepository` directly and checks that a comment's mention list is stored unchanged.
 */
package com.cyrovia.app.feature.feed

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.type
import com.cyrovia.app.TestBackend
import com.cyrovia.app.data.appwrite.AppwriteModule
import com.cyrovia.app.data.repository.CommentRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: the feed tab opens a post's page, and its view is counted, and a comment written there is stored and shown. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PostDetailStartTest : FromStart() {
    @Test
    fun aPostOpensFromTheFeedAndTakesAComment() {
        TestBackend("u-player-2")
        val post = "Evening doubles at Xujiahui, two spots left #约球"
        val activity = FeedSteps.openPost(post)
        // 还没有评论 confirms that the post has no comments yet, so the count after sending must be 1.
        await(activity, "the post's page") { texts -> "动态详情" in texts && texts.any { post in it } && texts.any { "还没有评论" in it } }
        // The page loads the post through tm-post-detail, which counts this view (12 seeded).
        await(activity, "the counted view") { texts -> texts.any { "13 次浏览" in it } }
        // The server's stored `view_count` must match the 13 on screen.
        assertEquals(13, TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "posts", "p-seed-1")!!.get("view_count").asInt)

        type(activity, "Count me in for Friday", 500)
        ScreenReader.click(activity, "发送")
        await(activity, "the comment under the post") { texts -> "Count me in for Friday" in texts && "1 条" in texts }

        val stored = TestBackend.server.store.documents(HomeHandlers.DATABASE_ID, "comments")
        // `stored.toString()` is the failure message. It prints every stored comment if the
        // expected one is missing.
        assertTrue(stored.toString(), stored.any {
            it.get("post_id")?.asString == "p-seed-1" && it.get("user_id")?.asString == "u-player-2" &&
                it.get("content_text")?.asString == "Count me in for Friday"
        })
    }

    @Test
    fun aCommentKeepsTheUsersItMentions() {
        val backend = TestBackend("u-player-2")
        val comments = CommentRepository(
            AppwriteModule.provideDatabases(backend.client), AppwriteModule.provideAccount(backend.client),
            AppwriteModule.provideFunctions(backend.client), backend.caller, backend.session,
        )
        // The test sends u-host-1 as the only mentioned user, and the stored `mentions` array must
        // hold exactly that id.
        val id = runBlocking { comments.createComment("p-seed-2", "Nice strings @Lin", null, listOf("u-host-1")).getOrThrow().id }
        val stored = TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "comments", id)!!
        assertEquals(listOf("u-host-1"), stored.getAsJsonArray("mentions")?.map { it.asString })
    }
}
