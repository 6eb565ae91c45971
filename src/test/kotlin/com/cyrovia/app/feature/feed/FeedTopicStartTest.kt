/*
 * Adds a post tagged #装备 by u-player-2 to the seeded posts and opens the feed. It checks that both
 * the new post and a seeded post appear, then taps the 装备 chip. After that, only the tagged post
 * may remain. Checking both posts before the tap shows that the filter, not the load, removed the
 * others.
 */
package com.cyrovia.app.feature.feed

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: the feed's 装备 chip keeps the posts that carry #装备. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FeedTopicStartTest : FromStart() {
    @Test
    fun aTopicChipShowsItsPostsOnly() {
        TestBackend("u-host-1")
        // The test writes the post directly into the store with a fixed timestamp. It carries the
        // tag in its text and an empty media list.
        TestBackend.server.store.create(HomeHandlers.DATABASE_ID, "posts", null, JsonObject().apply {
            addProperty("author_id", "u-player-2"); addProperty("content_text", "New grip tape, feels great #装备")
            add("media_ids", JsonArray()); addProperty("visibility", "public"); addProperty("status", "active")
            addProperty("created_at", 1797900000L)
        })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "发现" in it }
        ScreenReader.click(activity, "发现")
        await(activity, "the feed's posts") { t -> t.any { "New strings" in it } && t.any { "New grip tape" in it } }
        ScreenReader.click(activity, "装备")
        // "New strings" and "Evening doubles" are seeded posts without #装备, so both must be gone
        // once the chip is active.
        await(activity, "the topic's posts") { t -> t.any { "New grip tape" in it } && t.none { "New strings" in it || "Evening doubles" in it } }
    }
}
