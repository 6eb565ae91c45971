/*
 * Checks that the owner's blacklist shows a name rather than a raw id. A circle_blacklist row for
 * u-player-2 in c-seed-1, created by u-host-1, is written straight into the store. The owner then
 * opens settings and the 成员 tab, and the test waits for 解除 together with the player's display
 * name.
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

/** From the start: the owner's circle settings list a blacklisted player by name. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleBlacklistStartTest : FromStart() {
    @Test
    fun theBlacklistShowsNames() {
        TestBackend("u-host-1")
        TestBackend.server.store.create(CircleSteps.DB, "circle_blacklist", null, JsonObject().apply {
            addProperty("circle_id", "c-seed-1")
            addProperty("user_id", "u-player-2")
            addProperty("created_by", "u-host-1")
        })
        val activity = CircleSteps.openSeededCircle()
        CircleSteps.openSettings(activity)
        awaitText(activity, "the circle's settings", "球圈名称")
        ScreenReader.click(activity, "成员")
        await(activity, "the blacklist") { "解除" in it && "Chen" in it }
        // The raw user id must not appear anywhere on screen, so the test fails if a blacklist row
        // is shown by id instead of by name.
        assertFalse(ScreenReader.texts(activity).toString(), "u-player-2" in ScreenReader.texts(activity))
    }
}
