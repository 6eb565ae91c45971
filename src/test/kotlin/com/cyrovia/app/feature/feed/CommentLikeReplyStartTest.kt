/*
 * Seeds one comment by another user under a seeded post, then likes it and replies to it from the
 * post page. The screen and the store are checked in turn. The reply waits until the store holds
 * both the like and the comment's updated count. Sending reloads the comments and reads that
 * count.
 */
package com.cyrovia.app.feature.feed

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.type
import com.cyrovia.app.TestBackend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: under a post, a user likes another user's comment and replies to it; the server stores both. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CommentLikeReplyStartTest : FromStart() {
    @Test
    fun aCommentIsLikedAndAnswered() {
        // Signs in as u-player-2, so the like and the reply belong to a user other than the
        // comment's author.
        TestBackend("u-player-2")
        val store = TestBackend.server.store
        val db = HomeHandlers.DATABASE_ID
        // create returns the stored document; its $id links the like and the reply below to this
        // comment.
        val commentId = store.create(db, "comments", null, JsonObject().apply {
            addProperty("post_id", "p-seed-1")
            addProperty("user_id", "u-host-1")
            addProperty("content_text", "Bring your own balls please")
            add("media_ids", JsonArray())
            // The counts start at 0, so 赞 1 after the click can only be this user's like.
            addProperty("like_count", 0)
            addProperty("reply_count", 0)
            addProperty("status", "active")
            addProperty("review_status", "approved")
        }).get("\$id").asString
        val post = "Evening doubles at Xujiahui, two spots left #约球"
        val activity = FeedSteps.openPost(post)
        // A bare 赞 with no number is the comment's like button at zero likes.
        await(activity, "the comment under the post") { texts -> "Bring your own balls please" in texts && "赞" in texts }

        ScreenReader.click(activity, "赞")
        // 赞 1 shows the count on the page right after the click.
        await(activity, "the like counted under the comment") { texts -> "赞 1" in texts }
        // The server stores the like, then counts it on the comment; the reply's reload below reads that count.
        TestBackend.awaitUntil("the comment's like stored") {
            store.documents(db, "comment_likes").any { it.get("comment_id")?.asString == commentId && it.get("user_id")?.asString == "u-player-2" } &&
                store.find(db, "comments", commentId)?.get("like_count")?.asInt == 1
        }

        ScreenReader.click(activity, "回复")
        // Only the 回复 @ prefix is matched, since the name after @ is not fixed here.
        await(activity, "the reply bar") { texts -> texts.any { it.startsWith("回复 @") } }
        type(activity, "Sure, I have a new can", 500)
        ScreenReader.click(activity, "发送")
        // Sending reloads the comments: the reply and the comment's like, as the server counts them.
        await(activity, "the reply and the like under the comment") { texts -> "Sure, I have a new can" in texts && "赞 1" in texts }
        TestBackend.awaitUntil("the reply stored") {
            // The reply is found by parent_comment_id equal to the seeded comment's id, by its
            // author and by its text.
            store.documents(db, "comments").any {
                it.get("parent_comment_id")?.asString == commentId && it.get("user_id")?.asString == "u-player-2" &&
                    it.get("content_text")?.asString == "Sure, I have a new can"
            }
        }
    }
}
