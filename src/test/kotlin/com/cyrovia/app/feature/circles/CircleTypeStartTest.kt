/*
 * The owner u-host-1 opens the seeded circle c-seed-1 and goes into its settings through
 * CircleSteps, picks the 教练带队 type and saves. The test then polls the store until the circle's
 * type reads remote_coach, and waits for the save's toast. The two CircleSteps calls must run in
 * this order, since openSettings waits on text from the page that openSeededCircle opens.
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

/** From the start: the owner makes the seeded circle a coach-led one in its settings. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleTypeStartTest : FromStart() {
    @Test
    fun theOwnerChangesTheCirclesType() {
        TestBackend("u-host-1")
        val activity = CircleSteps.openSeededCircle()
        CircleSteps.openSettings(activity)
        awaitText(activity, "the circle's types", "教练带队")
        ScreenReader.click(activity, "教练带队")
        ScreenReader.click(activity, "保存修改")
        // Each round calls settle(200) before reading the store, giving the save's request time to
        // reach the server between checks.
        TestBackend.awaitUntil("the type on the server") {
            ScreenReader.settle(200)
            TestBackend.server.store.find(CircleSteps.DB, "circles", "c-seed-1")!!.get("type")?.asString == "remote_coach"
        }
        awaitText(activity, "the save's toast", "基本信息已保存")
    }
}
