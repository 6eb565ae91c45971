package com.cyrovia.app.feature.circles

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.TestBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: a member opens the circle and leaves it from its menu; the server drops the membership and counts them out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleLeaveStartTest : FromStart() {
    @Test
    fun aMemberLeavesTheCircle() {
        TestBackend("u-player-2")
        val store = TestBackend.server.store
        val db = "69213bf90008f76dea4c"
        // Chen is the circle's second member.
        CircleSteps.addChenAsMember()

        val activity = CircleSteps.openSeededCircle()
        awaitText(activity, "the circle's detail", "Saturday mornings at Xujiahui")
        ScreenReader.click(activity, "更多")
        ScreenReader.awaitWindows("the circle's menu") { "退出球圈" in it }
        ScreenReader.clickInWindows("退出球圈")

        TestBackend.awaitUntil("the membership gone from the server") {
            ScreenReader.settle(200)
            store.documents(db, "circle_members").none { it.get("user_id")?.asString == "u-player-2" }
        }
        TestBackend.awaitUntil("the member count") { store.find(db, "circles", "c-seed-1")!!.get("member_count").asInt == 1 }
        awaitText(activity, "the leave's toast", "已退出球圈")
    }
}
