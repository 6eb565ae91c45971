/*
 * Starts from CoachSteps.workbench, opens the coming Footwork basics lesson, and cancels it
 * through the 更多 menu and a dialog that asks for a reason. The dialog's confirm button has the
 * same text as the menu item, so the test finds and presses it through Compose semantics instead
 * of by text. The test then polls the server until the session document reads cancelled, and
 * checks the stored reason.
 */
package com.cyrovia.app.feature.coach

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: a coach cancels their coming Footwork basics lesson with a reason; the server holds both. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CoachSessionCancelStartTest : FromStart() {
    @Test
    fun aCoachCancelsALessonWithAReason() {
        val activity = CoachSteps.workbench()
        await(activity, "the coming lesson") { "Footwork basics" in it }
        ScreenReader.click(activity, "Footwork basics")
        await(activity, "the session") { "一节课" in it && "Chen" in it }
        ScreenReader.click(activity, "更多")
        awaitWindows("the session menu") { "取消这节课" in it }
        ScreenReader.clickInWindows("取消这节课")
        awaitWindows("the cancel dialog") { "取消原因" in it && "再想想" in it }
        CoachSteps.typeInDialog(activity, 0, "Rain on the courts")
        // 18/40 counts the typed reason: Rain on the courts is 18 characters, against a limit of
        // 40.
        awaitWindows("the typed reason") { "18/40" in it }
        // The dialog's button (its title reads the same).
        val button = ScreenReader.nodes(ScreenReader.windows().last())
            .last { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == "取消这节课" } }
        // The matched text node need not carry a click action itself, so the code climbs through
        // its parents to the first node that has OnClick and invokes it on the UI thread.
        activity.runOnUiThread { generateSequence(button) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke() }
        // The test polls the server document instead of waiting for screen text, because the
        // cancellation is proven by the stored status; each try first lets the UI settle for 200.
        TestBackend.awaitUntil("the cancelled lesson") {
            ScreenReader.settle(200)
            TestBackend.server.store.find(CoachSteps.db, "class_sessions", "cs-seed-1")!!.get("status")?.asString == "cancelled"
        }
        assertEquals("Rain on the courts", TestBackend.server.store.find(CoachSteps.db, "class_sessions", "cs-seed-1")!!.get("cancel_reason").asString)
    }
}
