/*
 * Makes Chen's own week public with a slogan, grants location and fixes his position, then opens
 * the partner page and edits the slogan through its dialog. The dialog's text field has no label
 * to click, so it is found as a node offering a SetText action and filled by invoking that action.
 * Saving must close the dialog and show the new text, and match_play_intents must then hold that
 * text as u-player-2's note.
 */
package com.cyrovia.app.feature.partner

import android.Manifest
import android.app.Application
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.clickInWindows
import com.cyrovia.app.TestBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a public user edits their slogan (约球宣言) on the partner page; the server keeps it and the page shows it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PartnerSloganStartTest : FromStart() {
    @Test
    fun aPublicUserEditsTheirSlogan() {
        // Chen stands in Shanghai, where his week is public, and lets the app locate him.
        System.setProperty("standin.location", "31.2304,121.4737")
        // Both location permissions are granted before openWithLin builds the activity.
        shadowOf(RuntimeEnvironment.getApplication() as Application)
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Runs before openWithLin, which publishes Lin's week and starts the app, so the page
        // opens with Chen's own public card carrying "Singles please".
        PartnerSteps.publicWeek("u-player-2", "Singles please")
        PartnerSteps.openWithLin()
        awaitWindows("my public card") { "Singles please" in it && "约球宣言" in it }
        clickInWindows("约球宣言")
        awaitWindows("the slogan dialog") { "保存" in it && "0/40" in it }
        // Walks the windows from last to first and keeps the first node offering SetText.
        // firstNotNullOf throws if no window has one.
        val field = ScreenReader.windows().reversed().firstNotNullOf { root ->
            ScreenReader.nodes(root).firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null }
        }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Weekend doubles, 3.0"))
        clickInWindows("保存")
        // "保存" no longer on screen shows that the dialog has closed.
        awaitWindows("the new slogan on my card") { "Weekend doubles, 3.0" in it && "保存" !in it }
        // Polls the store for a match_play_intents document of u-player-2 whose note is the new
        // text.
        TestBackend.awaitUntil("the slogan stored") {
            TestBackend.server.store.documents(HomeHandlers.DATABASE_ID, "match_play_intents")
                .any { it.get("user_id")?.asString == "u-player-2" && it.get("note")?.asString == "Weekend doubles, 3.0" }
        }
    }
}
