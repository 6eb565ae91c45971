/*
 * Runs MainActivity against the test backend after adding one splash-kind ad to server.ads, then
 * reads the screen and the server's console output. The first test follows a plain splash ad
 * through its impression, click and countdown. The second uses a one_time schedule whose window
 * covers the current time. Both remove the last ad in finally, so the shared ad list is as before
 * for later tests.
 */
package com.cyrovia.app.feature.ads

import android.content.Intent
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** From the start: the splash ad that the ad service runs shows before the app, reports its impression and click, and counts down into home. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SplashAdStartTest : FromStart() {
    @Test
    fun theSplashAdShowsBeforeTheAppUntilItsCountdownEnds() {
        TestBackend("u-player-2")
        val server = TestBackend.server
        server.ads.add(JsonObject().apply {
            addProperty("id", "ad-splash-1")
            addProperty("name", "Court opening week")
            addProperty("type", "image")
            addProperty("kind", "splash")
            addProperty("mediaUrl", "https://media.courtapp.example/ad-splash-1.png")
            addProperty("redirectUrl", "https://media.courtapp.example/opening-week")
        })
        // The server reports ad events only by printing them, so System.out is sent into a buffer
        // for the test and put back in finally, even if a wait fails.
        val out = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(out, true))
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            await(activity, "the splash ad") { "广告" in it && "[Court opening week]" in it }
            TestBackend.awaitUntil("the ad's impression sent") { "ad event impression for ad ad-splash-1" in out.toString() }
            ScreenReader.click(activity, "点击了解详情 ›")
            TestBackend.awaitUntil("the ad's click sent") { "ad event click for ad ad-splash-1" in out.toString() }
            // The click hands the ad's redirectUrl to the system as a VIEW intent, so its data
            // must match redirectUrl and not mediaUrl.
            val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals("https://media.courtapp.example/opening-week", opened.dataString)
            // The countdown ends and the app goes on to its home screen.
            await(activity, "home after the splash") { "发现" in it && "广告" !in it && "[Court opening week]" !in it }
        } finally {
            System.setOut(console)
            server.ads.remove(server.ads.size() - 1)
        }
    }

    @Test
    fun aOneTimeSplashAdShowsWithinItsWindow() {
        TestBackend("u-player-2")
        val server = TestBackend.server
        // Scheduled a minute ago, shown for an hour from then.
        server.ads.add(JsonObject().apply {
            addProperty("id", "ad-splash-2")
            addProperty("name", "Flash clinic today")
            addProperty("type", "image")
            addProperty("kind", "splash")
            addProperty("mediaUrl", "https://media.courtapp.example/ad-splash-1.png")
            addProperty("scheduleMode", "one_time")
            // With the schedule one minute back and a 3600 s window, the ad is live for an hour
            // from then, so about 59 minutes are left and it must show now.
            addProperty("scheduledAtMillis", System.currentTimeMillis() - 60_000)
            addProperty("oneTimeWindowSeconds", 3600)
        })
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            await(activity, "the one-time splash ad") { "广告" in it && "[Flash clinic today]" in it }
            // This ad has no redirectUrl, so only its showing and the countdown into home are
            // checked.
            await(activity, "home after the splash") { "发现" in it && "广告" !in it }
        } finally {
            server.ads.remove(server.ads.size() - 1)
        }
    }
}
