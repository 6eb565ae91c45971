/*
 * Seeds two unread notifications for u-player-2, opens them from the start screen and presses the
 * top bar's mark-all-read check, which has no text or description to click by. markAll() searches
 * ScreenReader's semantics nodes again on each call, so the last await can also see the button
 * disappear. The check is pressed by invoking its semantics OnClick action. The test passes only
 * when the store, the badge and the button all agree.
 */
package com.cyrovia.app.feature.notifications

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: the notifications' top-bar check marks all the user's notifications read, on the server and on the tab's badge. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class NotificationsMarkAllReadStartTest : FromStart() {
    @Test
    fun theCheckMarksAllRead() {
        val store = TestBackend.server.store
        listOf("n-all-1" to "球局已满员了：Sunday singles", "n-all-2" to "球局快开始了：Monday drills").forEach { (id, title) ->
            store.create("69213bf90008f76dea4c", "notifications", id, JsonObject().apply {
                addProperty("user_id", "u-player-2")
                addProperty("type", "match_upcoming_reminder")
                addProperty("title", title)
                addProperty("body", "记得按时到场")
                addProperty("is_read", false)
            })
        }
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "消息" in it }
        ScreenReader.click(activity, "消息")
        ScreenReader.click(activity, "通知")
        // Both rows show, and the match tab's badge counts the two unread.
        await(activity, "the two unread notifications") { "球局快开始了：Monday drills" in it && "球局已满员了：Sunday singles" in it && "2" in it }

        // The top bar's one unlabelled button (beside 返回) is the mark-all-read check, shown while any is unread.
        fun markAll() = ScreenReader.nodes(activity).firstOrNull { n ->
            n.config.getOrNull(SemanticsProperties.Role) == Role.Button && n.config.getOrNull(SemanticsActions.OnClick) != null &&
                !ScreenReader.holds(n) { it.config.getOrNull(SemanticsProperties.Text) != null || it.config.getOrNull(SemanticsProperties.ContentDescription) != null }
        }
        // The !! calls throw if the button or its action is missing. The await before this has
        // already seen both rows and the count.
        markAll()!!.config[SemanticsActions.OnClick].action!!.invoke()
        await(activity, "all read on the server, the badge and the check gone") {
            // Both stored documents must read is_read true. "2" gone stands for the badge losing
            // its count, and a title still present shows the rows stay once read.
            listOf("n-all-1", "n-all-2").all { id -> store.get("69213bf90008f76dea4c", "notifications", id).get("is_read").asBoolean } &&
                "2" !in it && markAll() == null && "球局快开始了：Monday drills" in it
        }
    }
}
