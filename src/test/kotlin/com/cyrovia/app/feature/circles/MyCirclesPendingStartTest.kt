/*
 * Seeds one pending join request from u-player-2 for c-seed-1, then walks the owner u-host-1
 * through 我的 to 我的球圈. It waits for the Weekend hitters card to show 1 条申请. The request is written
 * before the activity is built, so it is already in the store when the list loads.
 */
package com.cyrovia.app.feature.circles

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: the owner's 我的球圈 shows the pending join requests on the circle's card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MyCirclesPendingStartTest : FromStart() {
    @Test
    fun myCirclesCountThePendingRequests() {
        TestBackend("u-host-1")
        // Passing null as the id lets the store assign one; the test never reads it.
        TestBackend.server.store.create(CircleSteps.DB, "join_requests", null, JsonObject().apply {
            addProperty("circle_id", "c-seed-1")
            addProperty("user_id", "u-player-2")
            addProperty("message", "Can I join?")
            addProperty("status", "pending")
        })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "我的" in it }
        ScreenReader.click(activity, "我的")
        awaitText(activity, "the profile tab", "我的球圈")
        ScreenReader.click(activity, "我的球圈")
        await(activity, "the circle with its request") { "Weekend hitters" in it && "1 条申请" in it }
    }
}
