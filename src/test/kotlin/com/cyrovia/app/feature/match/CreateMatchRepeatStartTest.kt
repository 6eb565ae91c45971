/*
 * Marks u-host-1 identity-verified and seeds one of the host's past booked doubles matches, with
 * the host as a joined member, once for the class. The test opens that match from 我的 → 我的约球 and
 * taps 再发一局, which opens the form already filled from it. It then picks the coached kind and the
 * extra options and publishes. That brings up the certification dialog; after cancelling, it
 * switches to doubles and publishes again. The stored match is found by its repeat_of id, and the
 * options chosen before the refusal are asserted on it, so they must survive the cancel.
 */
package com.cyrovia.app.feature.match

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.clickInWindows
import com.cyrovia.app.TestBackend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start: a verified host repeats last week's match (再发一局) from my matches, picks the form's options
 * (实名专场, a credit level, a theme, a tag, a skill goal, the court fee), is asked for a coach certificate for a
 * coached match, and publishes it as doubles; the server stores the new match with those options and the match it
 * repeats.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CreateMatchRepeatStartTest {
    companion object {
        private const val DB = "69213bf90008f76dea4c"

        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            // update changes the existing seeded user row.
            TestBackend.server.store.update(DB, "users", "u-host-1", JsonObject().apply { addProperty("identity_verified", true) })
            TestBackend.server.store.create(DB, "matches", "m-past-1", JsonObject().apply {
                addProperty("title", "Last week's doubles"); addProperty("status", "open"); addProperty("creator_id", "u-host-1")
                addProperty("start_time", "2026-12-09T19:00:00+08:00"); addProperty("end_time", "2026-12-09T21:00:00+08:00")
                addProperty("type", "doubles"); addProperty("participant_capacity", 4); addProperty("booking_mode", "booked")
                // Court 3 is stored as a one-element array.
                addProperty("venue_name", "Xujiahui Tennis Center"); add("venue_number", JsonArray().apply { add(3) })
                addProperty("latitude", 31.19); addProperty("longitude", 121.43); addProperty("location_region", "上海市徐汇区")
                addProperty("share_cost", true); addProperty("fee", 60.0)
            })
            // The host's membership row is what lists the match under the host's matches.
            TestBackend.server.store.create(DB, "match_members", null, JsonObject().apply {
                addProperty("match_id", "m-past-1"); addProperty("user_id", "u-host-1"); addProperty("role", "host"); addProperty("status", "joined")
            })
        }
    }

    @Test
    fun aRepeatedMatchIsPublishedWithTheChosenOptions() {
        TestBackend("u-host-1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        awaitWindows("the profile tab") { "我的约球" in it }
        ScreenReader.click(activity, "我的约球")
        awaitWindows("the host's matches") { "Last week's doubles" in it }
        ScreenReader.click(activity, "Last week's doubles")
        awaitWindows("the ended match") { "再发一局" in it }
        clickInWindows("再发一局")

        // 重新选择位置 shows only once a location is set, so its presence shows the copied venue was
        // taken over.
        awaitWindows("the form filled from the match") { "重新选择位置" in it }
        // Step one is left as copied from the old match.
        clickInWindows("下一步")
        // Lin coaches classes (the dashboard says so) without a coach certificate: a coached match is refused.
        awaitWindows("the people step") { "实名专场" in it && "教练课" in it }
        // The coached kind is picked on purpose, to reach the refusal.
        clickInWindows("教练课")
        clickInWindows("实名专场")
        clickInWindows("C 级及以上")
        clickInWindows("下一步")
        awaitWindows("the fee step") { "夜场荧光局" in it }
        clickInWindows("夜场荧光局")
        clickInWindows("可借拍")
        // Fields are found by their placeholder text.
        ScreenReader.type(activity, "比如 练反手切削", "Backhand slice")
        ScreenReader.type(activity, "场地费（选填）", "120")
        // Publishing with the coached kind brings up the certification dialog instead of
        // submitting.
        clickInWindows("发布")
        awaitWindows("the coach certification dialog") { "需要教练认证" in it }
        // Cancelling returns to the form with the earlier choices kept.
        clickInWindows("取消")
        // Switching to doubles removes the cause of the refusal before publishing again.
        clickInWindows("双打")
        clickInWindows("下一步")
        awaitWindows("the fee step again") { "夜场荧光局" in it }
        clickInWindows("发布")
        awaitWindows("the submitted notice") { "好的" in it }

        // single fails if the refused attempt also stored a match, or if none repeats m-past-1.
        val stored = TestBackend.server.store.documents(DB, "matches").single { it.get("repeat_of")?.asString == "m-past-1" }
        assertTrue(stored.get("verified_only").asBoolean)
        // C 级及以上 is stored as the letter alone.
        assertEquals("C", stored.get("min_credit_level").asString)
        assertEquals("night_glow", stored.get("theme").asString)
        // 可借拍 is stored as racket_available, the only tag chosen.
        assertEquals("racket_available", stored.getAsJsonArray("tags").single().asString)
        assertEquals("Backhand slice", stored.get("skill_goal").asString)
        // The 120 typed as court fee is stored as court_fee_total.
        assertEquals(120.0, stored.get("court_fee_total").asDouble, 0.0)
        assertEquals("doubles", stored.get("type").asString)
    }
}
