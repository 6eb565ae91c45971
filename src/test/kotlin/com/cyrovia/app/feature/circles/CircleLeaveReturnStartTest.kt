/*
 * Runs a leave from the settings as u-player-2, after that player is added as a member of
 * c-seed-1. The circle page first shows 2 人 and no 申请加入, the settings offer 退出球圈, and the test
 * confirms it with 退出 in the dialog window. It then waits for the circle page to return in its
 * non-member form.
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

/** From the start: a member leaves the circle in its settings and is back on the circle's page as a non-member. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleLeaveReturnStartTest : FromStart() {
    @Test
    fun afterLeavingTheCirclesPageShowsItAnew() {
        TestBackend("u-player-2")
        CircleSteps.addChenAsMember()
        val activity = CircleSteps.openSeededCircle()
        awaitText(activity, "the circle as a member", "2 人")
        assertFalse(ScreenReader.texts(activity).toString(), "申请加入" in ScreenReader.texts(activity))
        CircleSteps.openSettings(activity)
        // A member's settings hold only the leave button.
        awaitText(activity, "the leave button", "退出球圈")
        ScreenReader.click(activity, "退出球圈")
        ScreenReader.awaitWindows("the confirmation") { "退出球圈？" in it }
        ScreenReader.clickInWindows("退出")

        // The three conditions are checked together: the join button back, a count of 1 人 and no
        // 球圈设置. A page still showing the settings or the old count would keep waiting.
        await(activity, "the circle's page as a non-member") { "申请加入" in it && "1 人" in it && "球圈设置" !in it }
    }
}
