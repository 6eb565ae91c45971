/*
 * Opens 我的 → 隐私与安全 as u-player-2, scrolls to the partner section's hide switch, turns it on, and
 * checks both the store and the switch. switchAfter finds the switch by position: it skips
 * semantics nodes until one whose text equals the label, then takes the first toggleable node from
 * there on. visibility() reads the store on each call.
 */
package com.cyrovia.app.feature.privacy

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import com.cyrovia.app.FromStart
import com.cyrovia.app.ProfileSteps
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: 我的 → 隐私与安全, the user hides from partner discovery (在找搭子里隐身); the server keeps it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PrivacyPartnerHiddenStartTest : FromStart() {
    /**
     * Yields null when the user document or its partner_visibility field is absent.
     */
    private fun visibility() =
        TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "users", "u-player-2")?.get("partner_visibility")?.asString

    /** The switch that follows [label] on the screen. */
    private fun switchAfter(activity: android.app.Activity, label: String) = ScreenReader.nodes(activity)
        .dropWhile { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().none { it.text == label } }
        .first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }

    @Test
    fun aUserHidesFromPartnerDiscovery() {
        TestBackend("u-player-2")
        val activity = ProfileSteps.open("隐私与安全")
        await(activity, "the privacy settings") { "谁可以私信我" in it }
        // Scrolling first brings the partner section into the semantics nodes that switchAfter
        // walks.
        ScreenReader.scrollTo(activity, "在找搭子里隐身")
        // The switch is disabled until the partner profile has loaded.
        await(activity, "the partner section's switch, off and enabled") {
            "在找搭子里隐身" in it && switchAfter(activity, "在找搭子里隐身").config.let { c ->
                c[SemanticsProperties.ToggleableState] == ToggleableState.Off && SemanticsProperties.Disabled !in c }
        }

        // The switch has no text of its own, so it is toggled by invoking the OnClick action of
        // the node switchAfter returns.
        switchAfter(activity, "在找搭子里隐身").config[SemanticsActions.OnClick].action!!.invoke()
        // settle(200) runs inside each poll, so the app keeps progressing between checks of the
        // store.
        TestBackend.awaitUntil("the server storing the hidden visibility") { ScreenReader.settle(200); visibility() == "hidden" }
        // The switch is expected to read On only after the store holds hidden.
        await(activity, "the switch on") { switchAfter(activity, "在找搭子里隐身").config[SemanticsProperties.ToggleableState] == ToggleableState.On }
    }
}
