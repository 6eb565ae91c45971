/*
 * As u-host-1, the test promotes and then removes u-player-2, who has been added as the circle's
 * second member, from the settings' 成员 tab. After each tap it polls the membership document in the
 * store: role becomes admin after 设为管理员, and status becomes kicked once 移出 is confirmed. It then
 * waits for member_count to drop back to 1 and for the list to show the owner's badge without that
 * player.
 */
package com.cyrovia.app.feature.circles

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.TestBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: the owner makes a member an admin on the settings' members tab, then removes them; the server stores both. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleMemberRoleStartTest : FromStart() {
    @Test
    fun theOwnerMakesAMemberAdminAndThenRemovesThem() {
        TestBackend("u-host-1")
        val store = TestBackend.server.store
        val db = "69213bf90008f76dea4c"
        // Chen is the circle's second member.
        val row = CircleSteps.addChenAsMember()
        val membership = { store.find(db, "circle_members", row)!! }

        val activity = CircleSteps.openSeededCircle()
        CircleSteps.openSettings(activity)
        awaitText(activity, "the circle's settings", "成员")
        ScreenReader.click(activity, "成员")
        awaitText(activity, "Chen's row", "设为管理员")

        ScreenReader.click(activity, "设为管理员")
        TestBackend.awaitUntil("the admin role on the server") {
            ScreenReader.settle(200)
            membership().get("role")?.asString == "admin"
        }
        awaitText(activity, "the admin's badge", "管理员")
        awaitText(activity, "the demote action", "取消管理员")

        ScreenReader.click(activity, "移出")
        ScreenReader.awaitWindows("the confirmation") { "移出成员？" in it }
        ScreenReader.clickInWindows("移出")
        TestBackend.awaitUntil("the removal on the server") {
            ScreenReader.settle(200)
            // The removal is expected to keep the document and set its status to kicked, so the
            // find above stays non-null while this is polled.
            membership().get("status")?.asString == "kicked"
        }
        // The server marks the membership, then counts the member out.
        TestBackend.awaitUntil("the member count") { store.find(db, "circles", "c-seed-1")!!.get("member_count").asInt == 1 }
        ScreenReader.await(activity, "Chen gone from the members") { "Chen" !in it && "圈主" in it }
    }
}
