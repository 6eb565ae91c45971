package com.cyrovia.app.feature.circles

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: 我的 → 我的球圈 lists a circle the user belongs to on the server, under 我加入的. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MyCirclesStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            TestBackend.server.store.create("69213bf90008f76dea4c", "circle_members", null, JsonObject().apply {
                addProperty("circle_id", "c-seed-1"); addProperty("user_id", "u-player-2"); addProperty("role", "member"); addProperty("status", "active")
            })
        }
    }

    @Test
    fun myCirclesListsTheUsersCircle() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.settle()
        ScreenReader.click(activity, "我的")
        TestBackend.awaitUntil("the profile tab") {
            ScreenReader.settle(200)
            ScreenReader.layout(activity.window.decorView)
            "我的球圈" in ScreenReader.texts(activity)
        }
        ScreenReader.click(activity, "我的球圈")
        TestBackend.awaitUntil("the user's circles") {
            ScreenReader.settle(200)
            ScreenReader.layout(activity.window.decorView)
            "Weekend hitters" in ScreenReader.texts(activity)
        }
        val texts = ScreenReader.texts(activity)
        assertTrue(texts.toString(), "我加入的" in texts && "我创建的" !in texts)
    }
}
