/*
 * Seeds nine public posts and two feed ads into the shared test server, then opens the feed from
 * the start screen. It checks that the second ad in the pool appears somewhere in the list. The
 * test first waits for the posts to load, then scrolls until the ad named Summer court camp is on
 * screen. The finally block takes both ads back off the server's ad list, so later tests that
 * share `TestBackend.server` see that list as it was.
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

/** From the start: the feed asks the ad service for its pool of three; the second ad follows the tenth post. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FeedAdPoolStartTest : FromStart() {
    @Test
    fun theSecondAdOfThePoolShows() {
        TestBackend("u-player-2")
        val server = TestBackend.server
        (1..9).forEach { n ->
            server.store.create(HomeHandlers.DATABASE_ID, "posts", null, JsonObject().apply {
                addProperty("author_id", "u-host-1"); addProperty("content_text", "Rally report $n")
                add("media_ids", JsonArray()); addProperty("visibility", "public"); addProperty("status", "active")
                // Each post gets a distinct timestamp below 1797900000. Rally report 1 gets the
                // largest (1797899999) and Rally report 9 the smallest (1797899991).
                addProperty("created_at", 1797900000L - n)
            })
        }
        listOf("Spring racket sale", "Summer court camp").forEachIndexed { i, name ->
            server.ads.add(JsonObject().apply {
                addProperty("id", "ad-pool-$i"); addProperty("name", name); addProperty("type", "image"); addProperty("kind", "feed")
                // The index sets both the id and the priority. Spring racket sale becomes
                // ad-pool-0 with priority 10, and Summer court camp becomes ad-pool-1 with
                // priority 9.
                addProperty("priority", 10 - i); addProperty("mediaUrl", "https://media.courtapp.example/ad-pool-$i.png")
            })
        }
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            await(activity, "the bottom tabs") { texts -> "发现" in texts }
            ScreenReader.click(activity, "发现")
            // The test waits for a post before it scrolls, so that `scrollTo` has a list to move.
            await(activity, "the feed's posts") { texts -> texts.any { "Rally report 1" in it } }
            // The ads load apart from the posts: the list scrolls on until the ad shows.
            await(activity, "the second ad") { ScreenReader.scrollTo(activity, "Summer court camp"); "Summer court camp" in ScreenReader.texts(activity) }
        } finally {
            // Each pass removes the array's current last element. Two passes take off exactly the
            // two ads appended above, as long as nothing else was appended to the list in the
            // meantime.
            repeat(2) { server.ads.remove(server.ads.size() - 1) }
        }
    }
}
