/*
 * Runs the host's cancellation path from launch as u-host-1. It opens the matches tab and the
 * Evening doubles detail while that match is still open for joining. It then goes through the more
 * sheet, the cancel sheet and its confirmation. Success is judged both on screen and by the status
 * field of m-seed-1 in the server store.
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

/** From the start: Lin, the host of "Evening doubles", opens it from home's matches tab and cancels it from 更多. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MatchCancelStartTest : FromStart() {
    @Test
    fun theHostCancelsEveningDoubles() {
        TestBackend("u-host-1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "球局" in it }
        ScreenReader.click(activity, "球局")
        awaitWindows("the matches list") { "Evening doubles" in it }
        ScreenReader.click(activity, "Evening doubles")
        // Only the host's detail offers 更多, and 报名中 confirms the match is still open before it is
        // cancelled.
        awaitWindows("the host's match detail") { "球局详情" in it && "报名中" in it && "更多" in it }

        clickInWindows("更多")
        awaitWindows("the more sheet") { "取消球局" in it }
        clickInWindows("取消球局")
        awaitWindows("the cancel sheet") { "确认取消" in it }
        clickInWindows("确认取消")

        // Requiring 确认取消 to be gone makes sure the cancel sheet has closed, not only that the
        // status label changed.
        awaitWindows("the cancelled match") { "已取消" in it && "球局已取消" in it && "确认取消" !in it }
        assertEquals("cancelled", TestBackend.server.store.find("69213bf90008f76dea4c", "matches", "m-seed-1")!!.get("status").asString)
    }
}
