package com.cyrovia.app.feature.messages

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.cyrovia.app.feature.circles.CircleSteps
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: in Weekend hitters' group chat, 群信息 lists the circle's activity, and its 报名成员 shows who signed up. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleChatSignupsStartTest : FromStart() {
    @Test
    fun theGroupInfoShowsAnActivitysSignups() {
        val store = TestBackend.server.store
        val chatId = store.create(ChatSteps.DB, "chats", null, JsonObject().apply {
            addProperty("type", "circle")
            addProperty("circle_id", "c-seed-1")
            addProperty("title", "Weekend hitters")
            add("member_ids", JsonArray().apply { add("u-host-1") })
        }).get("\$id").asString
        ChatSteps.send(chatId, "u-host-1", "Courts booked for Saturday")
        CircleSteps.addActivityWithChenSignedUp()

        TestBackend("u-host-1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "消息" in it }
        ScreenReader.click(activity, "消息")
        await(activity, "the circle's chat in the messages tab") { t -> t.any { "Courts booked for Saturday" in it } }
        ScreenReader.click(activity, "Weekend hitters")
        await(activity, "the circle chat") { texts -> "群信息" in texts && texts.any { "Courts booked for Saturday" in it } }
        ScreenReader.click(activity, "群信息")
        ScreenReader.awaitWindows("the group info with the activity") { "Doubles night" in it && "报名成员" in it }
        ScreenReader.clickInWindows("报名成员")
        ScreenReader.awaitWindows("the activity's sign-ups") { "Chen" in it }
    }
}
