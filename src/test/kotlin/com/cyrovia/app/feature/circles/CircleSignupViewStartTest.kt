/*
 * As u-player-2, a plain member signed up to an activity, the test opens the 活动 tab and taps 报名成员
 * · 1. It waits for the sign-up window to list the player, then checks that no window shows 移除.
 */
package com.cyrovia.app.feature.circles

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: a plain member opens an activity's 报名成员 and sees who signed up, but no 移除 (that is the managers'). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleSignupViewStartTest : FromStart() {
    @Test
    fun aMemberSeesTheSignupsWithoutRemoving() {
        TestBackend("u-player-2")
        CircleSteps.addChenAsMember()
        CircleSteps.addActivityWithChenSignedUp()
        val activity = CircleSteps.openSeededCircle()
        awaitText(activity, "the circle's detail", "活动")
        ScreenReader.click(activity, "活动")
        // The 1 after the dot counts the single sign-up added by addActivityWithChenSignedUp.
        awaitText(activity, "the activity's sign-ups button", "报名成员 · 1")
        ScreenReader.click(activity, "报名成员 · 1")
        ScreenReader.awaitWindows("the sign-ups") { "Chen" in it }
        // windowTexts is checked instead of the activity's texts because the sign-up list was
        // found through awaitWindows.
        assertFalse(ScreenReader.windowTexts().toString(), "移除" in ScreenReader.windowTexts())
    }
}
