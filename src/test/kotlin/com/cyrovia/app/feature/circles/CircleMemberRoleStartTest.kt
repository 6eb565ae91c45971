package com.cyrovia.app.feature.circles

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        val row = store.create(db, "circle_members", null, JsonObject().apply {
            addProperty("circle_id", "c-seed-1")
            addProperty("user_id", "u-player-2")
            addProperty("role", "member")
            addProperty("status", "active")
        }).get("\$id").asString
        store.update(db, "circles", "c-seed-1", JsonObject().apply { addProperty("member_count", 2) })
        val membership = { store.find(db, "circle_members", row)!! }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.settle()
        ScreenReader.click(activity, "发现")
        ScreenReader.click(activity, "球圈")
        awaitText(activity, "the circles page", "Weekend hitters")
        ScreenReader.click(activity, "Weekend hitters")
        awaitText(activity, "the circle's detail", "Saturday mornings at Xujiahui")
        ScreenReader.click(activity, "更多")
        ScreenReader.awaitWindows("the circle's menu") { "球圈设置" in it }
        ScreenReader.clickInWindows("球圈设置")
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
            membership().get("status")?.asString == "kicked"
        }
        assertEquals(1, store.find(db, "circles", "c-seed-1")!!.get("member_count").asInt)
        ScreenReader.await(activity, "Chen gone from the members") { "Chen" !in it && "圈主" in it }
    }
}
