/*
 * Drives the app from launch as u-host-1 through 球局, the match "Evening doubles" and its 管理成员
 * mode, removes Chen through the confirm dialog, then checks both the screen and the test server's
 * store. Each awaitWindows waits for text that only the next screen shows, so every click acts on
 * a screen that is already up. The last wait also needs the count to drop from 2 to 1 and the
 * dialog to close, so the store is read only after the kick has gone through.
 */
package com.cyrovia.app.ui.detail

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.clickInWindows
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: Lin, the host of "Evening doubles", opens its member list's 管理成员 and removes Chen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MatchKickStartTest : FromStart() {
    @Test
    fun theHostRemovesChenFromEveningDoubles() {
        TestBackend("u-host-1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "球局" in it }
        ScreenReader.click(activity, "球局")
        awaitWindows("the matches list") { "Evening doubles" in it }
        ScreenReader.click(activity, "Evening doubles")
        awaitWindows("the host's match detail") { "报名成员 · 2" in it && "Chen" in it && "管理成员" in it }

        clickInWindows("管理成员")
        awaitWindows("the remove buttons") { "移除" in it && "完成" in it }
        // The first 移除 is the remove button in the member list; the second, clicked once the
        // dialog text shows, is the dialog's confirming button.
        clickInWindows("移除")
        awaitWindows("the kick dialog") { "确定把 Chen 移出这场球局吗？" in it }
        clickInWindows("移除")

        awaitWindows("the member list without Chen") { "报名成员 · 1" in it && "Chen" !in it && "确定把 Chen 移出这场球局吗？" !in it }
        // single throws unless exactly one row matches, so a kick that deleted Chen's row instead
        // of marking it would fail here.
        val chen = TestBackend.server.store.documents("69213bf90008f76dea4c", "match_members")
            .single { it.get("match_id").asString == "m-seed-1" && it.get("user_id").asString == "u-player-2" }
        assertEquals("kicked", chen.get("status").asString)
        assertEquals(1, TestBackend.server.store.find("69213bf90008f76dea4c", "matches", "m-seed-1")!!.get("participant_count").asInt)
    }
}
