package com.cyrovia.app.feature.circles

import com.cyrovia.app.MainActivity
import com.cyrovia.app.TestBackend
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.ScreenReader
import com.google.gson.JsonObject
import org.robolectric.Robolectric

/** The circle tests' shared steps over the seeded circle c-seed-1 (Weekend hitters, owned by u-host-1). */
internal object CircleSteps {
    const val DB = "69213bf90008f76dea4c"

    /** From the start: 发现 → 球圈 → Weekend hitters; the caller waits for what its job needs on the circle's page. */
    fun openSeededCircle(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitText(activity, "the bottom tabs", "发现")
        ScreenReader.click(activity, "发现")
        ScreenReader.click(activity, "球圈")
        awaitText(activity, "the circles page", "Weekend hitters")
        ScreenReader.click(activity, "Weekend hitters")
        return activity
    }

    /** On the circle's page: 更多 → 球圈设置. */
    fun openSettings(activity: MainActivity) {
        awaitText(activity, "the circle's detail", "Saturday mornings at Xujiahui")
        ScreenReader.click(activity, "更多")
        ScreenReader.awaitWindows("the circle's menu") { "球圈设置" in it }
        ScreenReader.clickInWindows("球圈设置")
    }

    /** Chen (u-player-2) as the circle's second active member; returns the membership's id. */
    fun addChenAsMember(): String {
        val store = TestBackend.server.store
        val row = store.create(DB, "circle_members", null, JsonObject().apply {
            addProperty("circle_id", "c-seed-1")
            addProperty("user_id", "u-player-2")
            addProperty("role", "member")
            addProperty("status", "active")
        }).get("\$id").asString
        store.update(DB, "circles", "c-seed-1", JsonObject().apply { addProperty("member_count", 2) })
        return row
    }

    /** An open activity "Doubles night" of c-seed-1 with Chen (u-player-2) signed up; returns the activity's id. */
    fun addActivityWithChenSignedUp(): String {
        val store = TestBackend.server.store
        val activityId = store.create(DB, "circle_activities", null, JsonObject().apply {
            addProperty("circle_id", "c-seed-1")
            addProperty("creator_id", "u-host-1")
            addProperty("title", "Doubles night")
            addProperty("participant_count", 1)
            addProperty("status", "open")
        }).get("\$id").asString
        store.create(DB, "circle_activity_signups", null, JsonObject().apply {
            addProperty("activity_id", activityId)
            addProperty("circle_id", "c-seed-1")
            addProperty("user_id", "u-player-2")
            addProperty("status", "signed_up")
            addProperty("signed_up_at", "2026-01-01T10:00:00.000Z")
        })
        return activityId
    }
}
