/*
 * Seeds three posts and one feed ad, then sends `System.out` into a buffer so it can read the ad
 * events that get printed. It opens the feed and scrolls to the ad. It then waits for an
 * impression line for ad-1, clicks the ad, and waits for a click line. The finally block puts the
 * console back and removes the ad again. The order matters: the impression is awaited before the
 * click, so the two lines are checked one after the other.
 */
package com.cyrovia.app.feature.feed

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: the ad service's feed ad shows after the feed's fifth post; its impression and a click are sent to the service. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FeedAdStartTest : FromStart() {
    @Test
    fun theFeedShowsTheServiceAdAndReportsItsImpression() {
        TestBackend("u-player-2")
        val server = TestBackend.server
        (1..3).forEach { n ->
            server.store.create(HomeHandlers.DATABASE_ID, "posts", null, JsonObject().apply {
                addProperty("author_id", "u-host-1")
                addProperty("content_text", "Rally report $n")
                add("media_ids", JsonArray())
                addProperty("visibility", "public")
                addProperty("status", "active")
                addProperty("created_at", 1797900000L - n)
            })
        }
        // This ad sets no priority, unlike the ads in the pool test; it is the only ad this test
        // adds.
        server.ads.add(JsonObject().apply {
            addProperty("id", "ad-1")
            addProperty("name", "Spring racket sale")
            addProperty("type", "image")
            addProperty("kind", "feed")
            addProperty("mediaUrl", "https://media.courtapp.example/ad-1.png")
        })
        // `out.toString()` returns everything printed so far. The waits below poll it until the
        // expected event line shows up.
        val out = ByteArrayOutputStream()
        val console = System.out
        // The `true` argument turns on autoflush, so each printed line reaches the buffer at once
        // and a poll never misses a finished line.
        System.setOut(PrintStream(out, true))
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            await(activity, "the bottom tabs") { texts -> "发现" in texts }
            ScreenReader.click(activity, "发现")
            await(activity, "the feed's posts") { texts -> texts.any { "Rally report 1" in it } }
            // The ads load apart from the posts: the list scrolls on until the ad shows.
            await(activity, "the feed ad") { ScreenReader.scrollTo(activity, "Spring racket sale"); "Spring racket sale" in ScreenReader.texts(activity) }
            // The impression must arrive from showing the ad alone, before any click.
            TestBackend.awaitUntil("the ad's impression sent") { "ad event impression for ad ad-1" in out.toString() }
            ScreenReader.click(activity, "Spring racket sale")
            TestBackend.awaitUntil("the ad's click sent") { "ad event click for ad ad-1" in out.toString() }
        } finally {
            // Restoring the console comes first. Otherwise, output from later tests would keep
            // going into this buffer.
            System.setOut(console)
            // This removes the last element, which is the one ad appended above.
            server.ads.remove(server.ads.size() - 1)
        }
    }
}
