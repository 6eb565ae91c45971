/*
 * Drives the app from launch as u-player-2 against the seeded circle c-seed-1, with its
 * join_policy first switched to approval in the server store. It opens the circle, taps 申请加入 and
 * sends the dialog without typing a message. It then waits for the 申请消息不能为空 text and checks that
 * join_requests is still empty, so no request was written for the refused application.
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

/** From the start: applying to an approval circle without a message shows why it was refused. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleApplyErrorStartTest : FromStart() {
    @Test
    fun anEmptyApplicationShowsItsError() {
        TestBackend("u-player-2")
        // The policy is written before openSeededCircle so the detail page loads with approval as
        // the join rule.
        TestBackend.server.store.update(CircleSteps.DB, "circles", "c-seed-1", JsonObject().apply { addProperty("join_policy", "approval") })
        val activity = CircleSteps.openSeededCircle()
        awaitText(activity, "the circle's detail", "申请加入")
        ScreenReader.click(activity, "申请加入")
        ScreenReader.awaitWindows("the join dialog") { "发送申请" in it }
        // The send button is clicked through the window list because the join dialog was found
        // with awaitWindows, not in the activity's own texts.
        ScreenReader.clickInWindows("发送申请")
        awaitText(activity, "the refusal's text", "申请消息不能为空")
        assertTrue(TestBackend.server.store.documents(CircleSteps.DB, "join_requests").isEmpty())
    }
}
