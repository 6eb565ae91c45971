package com.cyrovia.app.feature.circles

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: a plain member opens an activity's 报名成员 and sees who signed up, but no 移除 (that is the managers'). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleSignupViewStartTest : FromStart() {
    @Test
    fun aMemberSeesTheSignupsWithoutRemoving() {
        TestBackend("u-player-2")
        val store = TestBackend.server.store
        CircleSteps.addChenAsMember()
        val activityId = store.create(CircleSteps.DB, "circle_activities", null, JsonObject().apply {
            addProperty("circle_id", "c-seed-1")
            addProperty("creator_id", "u-host-1")
            addProperty("title", "Doubles night")
            addProperty("participant_count", 1)
            addProperty("status", "open")
        }).get("\$id").asString
        store.create(CircleSteps.DB, "circle_activity_signups", null, JsonObject().apply {
            addProperty("activity_id", activityId)
            addProperty("circle_id", "c-seed-1")
            addProperty("user_id", "u-player-2")
            addProperty("status", "signed_up")
            addProperty("signed_up_at", "2026-01-01T10:00:00.000Z")
        })
        val activity = CircleSteps.openSeededCircle()
        awaitText(activity, "the circle's detail", "活动")
        ScreenReader.click(activity, "活动")
        awaitText(activity, "the activity's sign-ups button", "报名成员 · 1")
        ScreenReader.click(activity, "报名成员 · 1")
        ScreenReader.awaitWindows("the sign-ups") { "Chen" in it }
        assertFalse(ScreenReader.windowTexts().toString(), "移除" in ScreenReader.windowTexts())
    }
}
