package com.cyrovia.app.feature.circles

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.ScreenReader.nodes
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: the owner opens an activity's 管理报名成员 and sees who signed up. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleSignupManageStartTest : FromStart() {
    @Test
    fun theOwnerManagesAnActivitysSignups() {
        TestBackend("u-host-1")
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
        awaitText(activity, "the activity's card", "Doubles night")
        // The card's own 更多 (the last; the first is the top bar's).
        var more = nodes(activity).last { "更多" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        while (more.config.getOrNull(SemanticsActions.OnClick) == null) more = more.parent!!
        more.config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.awaitWindows("the activity's actions") { "管理报名成员" in it }
        ScreenReader.clickInWindows("管理报名成员")
        ScreenReader.awaitWindows("the sign-ups") { "报名成员" in it && "Chen" in it }
    }
}
