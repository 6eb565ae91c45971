/*
 * Plays the host u-host-1 changing the venue of "Evening doubles" through 更多 → 修改场地, filling the
 * sheet's fields by their labels and confirming. Class setup gives m-seed-1 a location_region of
 * Xuhui. The detail therefore reads "Xujiahui Tennis Center · Xuhui" before the edit and must read
 * "Tianshan Park Courts · Xuhui" after it, which shows that the region outlives a venue change.
 * The court numbers typed as "3 5" must show as "3号场、5号场" and be stored as ["3", "5"], and the fee
 * 240 must be stored as court_fee_total 240.0.
 */
package com.cyrovia.app.ui.detail

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.clickInWindows
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: Lin, the host of "Evening doubles", changes its venue from 更多 → 修改场地. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MatchVenueStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            // A match published from the app carries its area (location_region), which the detail shows beside the venue.
            TestBackend.server.store.update("69213bf90008f76dea4c", "matches", "m-seed-1", JsonObject().apply { addProperty("location_region", "Xuhui") })
        }
    }

    /** Types [text] into the text field of the topmost window labelled [label]. */
    private fun typeInWindows(label: String, text: String) {
        // Windows are searched from the last in ScreenReader.windows() backwards, and the first
        // window with a match wins; each window is laid out before its nodes are read. A field is
        // a node that takes SetText and holds a node whose Text entries include one exactly equal
        // to [label]; a node without Text counts as having none.
        val field = ScreenReader.windows().reversed().firstNotNullOfOrNull { root ->
            ScreenReader.layout(root)
            ScreenReader.nodes(root).firstOrNull { n ->
                n.config.getOrNull(SemanticsActions.SetText) != null &&
                    ScreenReader.holds(n) { c -> c.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
            }
        } ?: error("no field \"$label\": ${ScreenReader.windowTexts()}")
        // SetText sets the field's whole text to [text] rather than adding to what is already
        // there.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ScreenReader.settle(300)
    }

    @Test
    fun theHostMovesEveningDoublesToAnotherVenue() {
        TestBackend("u-host-1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "球局" in it }
        ScreenReader.click(activity, "球局")
        awaitWindows("the matches list") { "Evening doubles" in it }
        ScreenReader.click(activity, "Evening doubles")
        awaitWindows("the host's match detail") { "Xujiahui Tennis Center · Xuhui" in it && "更多" in it }

        clickInWindows("更多")
        awaitWindows("the more sheet") { "修改场地" in it }
        clickInWindows("修改场地")
        awaitWindows("the venue sheet") { "确认场地" in it && "球场名称" in it }
        typeInWindows("球场名称", "Tianshan Park Courts")
        typeInWindows("场地号", "3 5")
        typeInWindows("场地总费用", "240")
        clickInWindows("确认场地")

        awaitWindows("the new venue") { "Tianshan Park Courts · Xuhui" in it && "3号场、5号场" in it && "确认场地" !in it }
        val match = TestBackend.server.store.find("69213bf90008f76dea4c", "matches", "m-seed-1")!!
        assertEquals("Tianshan Park Courts", match.get("venue_name").asString)
        assertEquals(240.0, match.get("court_fee_total").asDouble, 0.0)
        assertEquals(listOf("3", "5"), match.getAsJsonArray("venue_number").map { it.asString })
    }
}
