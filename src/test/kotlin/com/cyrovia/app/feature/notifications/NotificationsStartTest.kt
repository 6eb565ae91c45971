package com.cyrovia.app.feature.notifications

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: the messages tab's bell opens the notifications, which list the user's notification from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class NotificationsStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            // A reminder that the server keeps for the player (no match id: tapping it opens nothing).
            TestBackend.server.store.create("69213bf90008f76dea4c", "notifications", "n-reminder-1", JsonObject().apply {
                addProperty("user_id", "u-player-2")
                addProperty("type", "match_upcoming_reminder")
                addProperty("title", "球局快开始了：Evening doubles")
                addProperty("body", "今晚 19:00，记得按时到场")
                addProperty("is_read", false)
            })
        }
    }

    @Test
    fun theBellListsTheServersNotificationAndATapMarksItRead() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "消息" in it }
        ScreenReader.click(activity, "消息")
        ScreenReader.click(activity, "通知")
        await(activity, "the notification in the list, counted unread") { "球局快开始了：Evening doubles" in it && "1" in it }
        assertTrue(ScreenReader.texts(activity).toString(), "今晚 19:00，记得按时到场" in ScreenReader.texts(activity))

        ScreenReader.click(activity, "球局快开始了：Evening doubles")
        TestBackend.awaitUntil("the notification read on the server") {
            ScreenReader.settle(200)
            TestBackend.server.store.get("69213bf90008f76dea4c", "notifications", "n-reminder-1").get("is_read").asBoolean
        }
        // The row stays, read: the match tab's unread badge is gone.
        await(activity, "the unread badge gone") { "球局快开始了：Evening doubles" in it && "1" !in it }
    }
}
