package com.cyrovia.app.feature.circles

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: a circle's owner opens its settings from the circle's menu, renames it, changes its join rule and sees its members. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleManageStartTest : FromStart() {
    @Test
    fun theOwnerRenamesTheCircleAndChangesItsJoinRule() {
        TestBackend("u-host-1")
        val activity = CircleSteps.openSeededCircle()
        CircleSteps.openSettings(activity)

        // The settings open on the basic info, filled from the circle.
        awaitText(activity, "the circle's settings", "球圈名称")
        assertTrue(ScreenReader.texts(activity).toString(), "Weekend hitters" in ScreenReader.texts(activity))
        ScreenReader.type(activity, "Weekend hitters", "Weekend smashers")
        ScreenReader.click(activity, "保存修改")
        val circles = { TestBackend.server.store.find("69213bf90008f76dea4c", "circles", "c-seed-1")!! }
        TestBackend.awaitUntil("the new name on the server") {
            ScreenReader.settle(200)
            circles().get("name")?.asString == "Weekend smashers"
        }
        // The save reloads the settings (CircleSettingsLoader) under the toast.
        awaitText(activity, "the save's toast", "基本信息已保存")
        awaitText(activity, "the reloaded settings", "加入方式")
        awaitText(activity, "the saved name on the screen", "Weekend smashers")

        // The join rule: from 直接加入 to 需要审核.
        ScreenReader.click(activity, "加入方式")
        awaitText(activity, "the join rules", "需要审核")
        ScreenReader.click(activity, "需要审核")
        awaitText(activity, "the policy's save button", "保存")
        ScreenReader.click(activity, "保存")
        TestBackend.awaitUntil("the join rule on the server") {
            ScreenReader.settle(200)
            circles().get("join_policy")?.asString == "approval"
        }
        assertEquals("Weekend smashers", circles().get("name").asString)

        // The members tab lists the owner with the owner's badge.
        awaitText(activity, "the policy's toast", "准入策略已更新")
        awaitText(activity, "the reloaded settings", "加入方式")
        ScreenReader.click(activity, "成员")
        awaitText(activity, "the members", "圈主")
        assertTrue(ScreenReader.texts(activity).toString(), "Lin" in ScreenReader.texts(activity))
    }
}
