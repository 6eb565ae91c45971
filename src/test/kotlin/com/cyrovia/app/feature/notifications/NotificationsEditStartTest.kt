/*
 * Seeds three read notifications for u-player-2 in the test server's store, then drives
 * MainActivity from its start screen to the notifications list and through two kinds of delete.
 * Each click through ScreenReader is followed by an await on the screen's texts, so the order
 * matters: edit mode must be open before 全选, and the second 删除 is only reached once edit mode has
 * closed. stored() reads the store again on each call, so one await can check the server and the
 * screen together.
 */
package com.cyrovia.app.feature.notifications

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: the notifications' edit mode selects all, drops one from the selection and deletes the rest; a row's 删除 deletes it alone. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class NotificationsEditStartTest : FromStart() {
    @Test
    fun editModeDeletesTheSelectedAndARowDeletesItself() {
        val store = TestBackend.server.store
        // Ids map to titles: the titles are what the screen is searched for, and the ids are what
        // stored() looks up in the store.
        val titles = mapOf("n-edit-1" to "球局快开始了：Tuesday doubles", "n-edit-2" to "球局已满员了：Friday rally", "n-edit-3" to "球局已取消：Saturday ladder")
        titles.forEach { (id, title) ->
            store.create("69213bf90008f76dea4c", "notifications", id, JsonObject().apply {
                addProperty("user_id", "u-player-2")
                addProperty("type", "match_upcoming_reminder")
                addProperty("title", title)
                addProperty("body", "记得按时到场")
                addProperty("is_read", true)
            })
        }
        // Keeps the seeded ids, in map order, whose documents the store still finds. After the
        // edit-mode delete it returns listOf("n-edit-3").
        fun stored() = titles.keys.filter { store.find("69213bf90008f76dea4c", "notifications", it) != null }
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "消息" in it }
        ScreenReader.click(activity, "消息")
        ScreenReader.click(activity, "通知")
        await(activity, "the three notifications") { texts -> titles.values.all { it in texts } }

        ScreenReader.click(activity, "编辑")
        await(activity, "edit mode") { "选择通知" in it && "已选 0 条" in it }
        ScreenReader.click(activity, "全选")
        await(activity, "all three selected") { "已选 3 条" in it && "取消全选" in it }
        // In edit mode a row tap toggles that row's selection, so deselecting n-edit-3 takes the
        // count from 3 to 2.
        ScreenReader.click(activity, titles.getValue("n-edit-3"))
        await(activity, "two left selected") { "已选 2 条" in it }
        ScreenReader.click(activity, "删除")
        // Only the two still selected go. The await also needs edit mode closed, n-edit-3 still
        // listed and the store down to that one id.
        await(activity, "the two deleted and edit mode left") { texts ->
            "选择通知" !in texts && titles.getValue("n-edit-3") in texts && titles.getValue("n-edit-1") !in texts && stored() == listOf("n-edit-3")
        }

        // With edit mode closed, this 删除 belongs to the remaining row and removes n-edit-3 alone.
        ScreenReader.click(activity, "删除")
        await(activity, "the last one deleted") { texts -> titles.getValue("n-edit-3") !in texts && stored().isEmpty() }
        // Repeats the await's empty-store condition so that a failure reports the ids that are
        // left.
        assertEquals(emptyList<String>(), stored())
    }
}
