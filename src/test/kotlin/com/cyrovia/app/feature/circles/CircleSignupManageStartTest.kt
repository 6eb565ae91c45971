/*
 * As u-host-1, with u-player-2 added as a member and signed up to an activity, the test opens the
 * circle's 活动 tab. It finds the activity card's 更多 button by content description and invokes its
 * click action directly. From the actions window it picks 管理报名成员, then waits for a window listing
 * 报名成员 and the signed-up player.
 */
package com.cyrovia.app.feature.circles

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.ScreenReader.nodes
import com.cyrovia.app.TestBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: the owner opens an activity's 管理报名成员 and sees who signed up. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleSignupManageStartTest : FromStart() {
    @Test
    fun theOwnerManagesAnActivitysSignups() {
        TestBackend("u-host-1")
        CircleSteps.addChenAsMember()
        CircleSteps.addActivityWithChenSignedUp()
        val activity = CircleSteps.openSeededCircle()
        awaitText(activity, "the circle's detail", "活动")
        ScreenReader.click(activity, "活动")
        awaitText(activity, "the activity's card", "Doubles night")
        // The card's own 更多 (the last; the first is the top bar's).
        var more = nodes(activity).last { "更多" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        // The node carrying the description may not be clickable itself, so the loop climbs to the
        // nearest ancestor with OnClick; parent!! throws if there is none.
        while (more.config.getOrNull(SemanticsActions.OnClick) == null) more = more.parent!!
        more.config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.awaitWindows("the activity's actions") { "管理报名成员" in it }
        ScreenReader.clickInWindows("管理报名成员")
        ScreenReader.awaitWindows("the sign-ups") { "报名成员" in it && "Chen" in it }
    }
}
