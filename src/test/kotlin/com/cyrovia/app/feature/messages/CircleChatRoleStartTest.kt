package com.cyrovia.app.feature.messages

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: the owner of Weekend hitters opens the circle's group chat, and its ＋ sheet offers the managers' 发布活动. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleChatRoleStartTest : FromStart() {
    @Test
    fun theOwnerGetsTheManagersEntries() {
        val chatId = TestBackend.server.store.create(ChatSteps.DB, "chats", null, JsonObject().apply {
            addProperty("type", "circle")
            addProperty("circle_id", "c-seed-1")
            addProperty("title", "Weekend hitters")
            add("member_ids", JsonArray().apply { add("u-host-1") })
        }).get("\$id").asString
        ChatSteps.send(chatId, "u-host-1", "Courts booked for Saturday")

        TestBackend("u-host-1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "消息" in it }
        ScreenReader.click(activity, "消息")
        await(activity, "the circle's chat in the messages tab") { t -> t.any { "Courts booked for Saturday" in it } }
        ScreenReader.click(activity, "Weekend hitters")
        await(activity, "the circle chat") { texts -> "发送" in texts && texts.any { "Courts booked for Saturday" in it } }

        // The owner's role comes with the circle's members; the open sheet then offers the managers' entry.
        ScreenReader.click(activity, "＋")
        ScreenReader.awaitWindows("the managers' 发布活动 in the ＋ sheet") { "发布活动" in it && "圈主、管理员可以发布" in it }
    }
}
