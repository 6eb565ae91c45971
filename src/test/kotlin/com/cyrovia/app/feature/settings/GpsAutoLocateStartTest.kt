/*
 * Turns the 自动定位 switch off in 设置, then checks both the switch's state on screen and the boolean
 * the app writes to the location_prefs shared preferences. switchOf reaches the switch from its
 * row's label, because only the label node can be found by its text.
 */
package com.cyrovia.app.feature.settings

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ProfileSteps
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: 我的 → 设置, the user turns 自动定位 off; the switch shows it and the device keeps it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class GpsAutoLocateStartTest : FromStart() {
    /** The switch in the row that holds [label] (the row's text and its switch share a parent). */
    private fun switchOf(activity: MainActivity, label: String): SemanticsNode {
        val nodes = ScreenReader.nodes(activity)
        // first throws if no node carries the label among its texts.
        var node: SemanticsNode? = nodes.first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
        while (node != null) {
            // Nodes are read again on each step. A match is any toggleable node whose parent chain
            // holds the current ancestor, so the nearest ancestor that contains a switch decides
            // which one is returned.
            ScreenReader.nodes(activity).firstOrNull { n ->
                n.config.getOrNull(SemanticsProperties.ToggleableState) != null && generateSequence(n) { it.parent }.any { it.id == node!!.id }
            }?.let { return it }
            node = node.parent
        }
        error("no switch by \"$label\"")
    }

    @Test
    fun aUserTurnsOffAutoLocate() {
        TestBackend("u-player-2")
        val activity = ProfileSteps.open("设置")
        await(activity, "the location section") { "自动定位" in it }
        assertEquals(ToggleableState.On, switchOf(activity, "自动定位").config[SemanticsProperties.ToggleableState])
        switchOf(activity, "自动定位").config[SemanticsActions.OnClick].action!!.invoke()
        // switchOf runs on every poll, so each check reads the current tree rather than the node
        // found before the tap.
        await(activity, "the switch off") { switchOf(activity, "自动定位").config[SemanticsProperties.ToggleableState] == ToggleableState.Off }
        val prefs = activity.getSharedPreferences("location_prefs", Context.MODE_PRIVATE)
        // With true as the default, the check passes only if false was actually written.
        assertFalse(prefs.getBoolean("gps_auto_locate", true))
    }
}
