/*
 * Moves the seeded match m-seed-1 to start 20 minutes from now, sets the device position through
 * the standin.location property and grants location permissions. It then walks u-player-2 from the
 * match list to the check-in page and taps 签到 twice. The server's match_members row for this
 * player and match must end with checkin_status on_time.
 */
package com.cyrovia.app.feature.checkin

import android.Manifest
import android.app.Application
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import java.time.OffsetDateTime
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a member opens a match that starts soon, checks in at its court, and the server records it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CheckinStartTest : FromStart() {
    @Test
    fun aMemberChecksInAtTheCourt() {
        // The seed's "Evening doubles" (u-player-2 is a member) starts in 20 minutes; the player stands at its court.
        val db = HomeHandlers.DATABASE_ID
        // Times are written at UTC+8 with nanos dropped: at 18:00:00.4 local time, start becomes
        // 18:20+08:00 and end 20:20+08:00, both without fractions of a second.
        val start = OffsetDateTime.now(ZoneOffset.ofHours(8)).plusMinutes(20).withNano(0)
        TestBackend.server.store.update(db, "matches", "m-seed-1", JsonObject().apply {
            addProperty("start_time", start.toString())
            addProperty("end_time", start.plusHours(2).toString())
        })
        // The position and permissions are set before the app starts, and the check-in page must
        // then show a 距球场 distance line.
        System.setProperty("standin.location", "31.1905,121.4302")
        shadowOf(RuntimeEnvironment.getApplication() as Application)
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "球局" in it }
        ScreenReader.click(activity, "球局")
        await(activity, "the matches list") { texts -> "Evening doubles" in texts }
        ScreenReader.click(activity, "Evening doubles")
        await(activity, "the match's check-in button") { texts -> "你已报名" in texts && "签到" in texts }
        ScreenReader.click(activity, "签到")
        await(activity, "the check-in page near the court") { texts -> "球局签到" in texts && texts.any { it.startsWith("距球场") } && "你已报名" !in texts }
        // The first 签到 was the button on the match detail and opened the check-in page; this
        // second one, on that page, sends the check-in.
        ScreenReader.click(activity, "签到")
        await(activity, "the check-in's success") { texts -> "签到成功，打得开心" in texts }

        val row = TestBackend.server.store.documents(db, "match_members")
            .first { it.get("match_id")?.asString == "m-seed-1" && it.get("user_id")?.asString == "u-player-2" }
        assertEquals(row.toString(), "on_time", row.get("checkin_status")?.asString)
    }
}
