package com.cyrovia.app.feature.feed

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a post's page names the author of each comment, also under a busy post. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PostCommentersStartTest : FromStart() {
    @Test
    fun everyCommenterOfABusyPostIsNamed() {
        // 26 commenters, one more than a page of a users' query without a limit. The last one's
        // comment is the oldest, so it shows first.
        val store = TestBackend.server.store
        for (i in 1..26) store.create(HomeHandlers.DATABASE_ID, "users", "u-fan-$i", JsonObject().apply { addProperty("nickname", "Fan $i") })
        for (i in 26 downTo 1) store.create(HomeHandlers.DATABASE_ID, "comments", null, JsonObject().apply {
            addProperty("post_id", "p-seed-2"); addProperty("user_id", "u-fan-$i"); addProperty("content_text", "Nice one $i")
        })
        TestBackend("u-player-2")
        val activity = FeedSteps.openPost("New strings, much better spin today")
        await(activity, "the oldest comment with its author's name") { texts -> "Nice one 26" in texts && "Fan 26" in texts }
    }
}
