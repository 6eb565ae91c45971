/*
 * Holds the setup the coach tests share. workbench starts TestBackend for u-host-1, seeds a
 * verified coach record and an active Footwork basics series, launches MainActivity, and walks 我的
 * → 教练工作台 until 本周的课 shows. Tests call it first and then act on the activity it returns.
 * typeInDialog fills a field in whichever window is on top, such as a dialog opened later.
 */
package com.cyrovia.app.feature.coach

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.robolectric.Robolectric
import standin.handlers.HomeHandlers

/** The steps the coach's tests share: u-host-1, a certified coach with the seed's Footwork basics series, on their workbench. */
object CoachSteps {
    /**
     * Shared with the tests, so their lookups read the same database the seeds are written to.
     */
    val db = HomeHandlers.DATABASE_ID

    /**
     * Seeding happens before the activity is built, so the first screens already load these
     * documents.
     */
    fun workbench(): Activity {
        TestBackend("u-host-1")
        val store = TestBackend.server.store
        store.create(db, "coach_verifications", "u-host-1", JsonObject().apply {
            addProperty("user_id", "u-host-1"); addProperty("status", "verified"); addProperty("cert_type", "PTR")
        })
        store.create(db, "class_series", "series-seed-1", JsonObject().apply {
            addProperty("coach_id", "u-host-1"); addProperty("title", "Footwork basics"); addProperty("status", "active")
            // first_date is fixed at 2025-06-01, a past date; the test that renames a begun series
            // asserts this same value afterwards.
            addProperty("roster_mode", "fixed"); addProperty("first_date", "2025-06-01"); addProperty("start_hm", "19:00")
            addProperty("duration_min", 90); addProperty("venue_name", "Xujiahui Tennis Center"); addProperty("student_seats", 6)
        })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab's workbench entry") { "教练工作台" in it }
        ScreenReader.click(activity, "教练工作台")
        await(activity, "the workbench") { "本周的课" in it }
        return activity
    }

    /** Types [text] into the [index]th text field of the topmost window (a dialog's). */
    fun typeInDialog(activity: Activity, index: Int, text: String) {
        // Only nodes that expose SetText are counted, so index 0 is the first editable field of
        // the top window, not its first node.
        val field = ScreenReader.nodes(ScreenReader.windows().last()).filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index]
        // SetText is invoked on the UI thread and sets the field's whole text at once, instead of
        // typing key by key.
        activity.runOnUiThread { field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text)) }
        // Lets the UI settle before the caller reads the screen.
        ScreenReader.settle(300)
    }
}
