package com.cyrovia.app.feature.circles

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start: a circle's owner disbands it from the settings' last tab; the server deletes the circle and its members,
 * and the app goes back past the circle's page to the circles page, now without it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleDisbandStartTest : FromStart() {
    @Test
    fun theOwnerDisbandsTheCircle() {
        TestBackend("u-host-1")
        val store = TestBackend.server.store
        val db = "69213bf90008f76dea4c"
        val activity = CircleSteps.openSeededCircle()
        CircleSteps.openSettings(activity)
        awaitText(activity, "the circle's settings", "退出/解散")
        ScreenReader.click(activity, "退出/解散")
        awaitText(activity, "the disband button", "解散球圈")
        ScreenReader.click(activity, "解散球圈")
        ScreenReader.awaitWindows("the confirmation") { "解散球圈？" in it }
        ScreenReader.clickInWindows("解散")

        TestBackend.awaitUntil("the circle gone from the server") {
            ScreenReader.settle(200)
            store.find(db, "circles", "c-seed-1") == null
        }
        assertTrue(store.documents(db, "circle_members").none { it.get("circle_id")?.asString == "c-seed-1" })
        // The settings and the circle's page close once the circle is gone; the circles page lists it no more.
        ScreenReader.await(activity, "the circles page without the circle") { "还没有球圈" in it }
    }
}
