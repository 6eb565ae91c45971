package com.cyrovia.app.core.navigation

import android.content.Intent
import android.net.Uri
import app.navigation3.LinkStateFlows
import app.navigation3.MatchRoute
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The app's link entry points, from the start: the application and MainActivity as the manifest
 * names them, with their Hilt graph.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppLinkStartTest : FromStart() {
    @Test
    fun aDeepLinkOpensTheAppWithTheMatchPending() {
        LinkStateFlows.pendingLink.value = null
        val bounce = Robolectric.buildActivity(
            DeepLinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("cyrovia://match/m-seed-1")),
        ).create().get()
        // Robolectric records the forwarded intent without starting it, so it is read off the
        // shadow and used to build MainActivity, which then sees exactly what DeepLinkActivity
        // sent.
        val forwarded = shadowOf(bounce).nextStartedActivity
        assertEquals(MainActivity::class.java.name, forwarded.component?.className)

        // The backend is set up for "u-player-2" before MainActivity is built, so the screens that
        // follow run with that user id.
        TestBackend("u-player-2")
        val main = Robolectric.buildActivity(MainActivity::class.java, forwarded).create()
        assertEquals(MatchRoute("m-seed-1"), LinkStateFlows.pendingLink.value?.link)
        // CyroViaApp opens the pending link: the seeded match's detail shows with its title.
        main.start().resume().visible()
        // The header alone is not enough: the seeded match's title and place must show too.
        awaitWindows("the linked match's detail") { "球局详情" in it && "Evening doubles" in it && "Xujiahui Tennis Center · Xuhui" in it }
    }

    @Test
    fun aLinkOfAnotherSchemeIsNotHandedOn() {
        LinkStateFlows.pendingLink.value = null
        val bounce = Robolectric.buildActivity(
            DeepLinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/match/m-42")),
        ).create().get()
        // Whatever DeepLinkActivity started is still handed to MainActivity, and pendingLink must
        // stay null after its creation.
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(bounce).nextStartedActivity).create()
        assertNull(LinkStateFlows.pendingLink.value)
    }
}
