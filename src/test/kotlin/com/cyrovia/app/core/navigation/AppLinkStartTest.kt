package com.cyrovia.app.core.navigation

import android.content.Intent
import android.net.Uri
import app.navigation3.LinkStateFlows
import app.navigation3.MatchRoute
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's link entry points, from the start: the application and MainActivity as the manifest
 * names them, with their Hilt graph.
 */
@RunWith(RobolectricTestRunner::class)
class AppLinkStartTest : FromStart() {
    @Test
    fun aDeepLinkOpensTheAppWithTheMatchPending() {
        LinkStateFlows.pendingLink.value = null
        val bounce = Robolectric.buildActivity(
            DeepLinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("cyrovia://match/m-42")),
        ).create().get()
        val forwarded = shadowOf(bounce).nextStartedActivity
        assertEquals(MainActivity::class.java.name, forwarded.component?.className)

        Robolectric.buildActivity(MainActivity::class.java, forwarded).create()
        assertEquals(MatchRoute("m-42"), LinkStateFlows.pendingLink.value?.link)
    }

    @Test
    fun aLinkOfAnotherSchemeIsNotHandedOn() {
        LinkStateFlows.pendingLink.value = null
        val bounce = Robolectric.buildActivity(
            DeepLinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/match/m-42")),
        ).create().get()
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(bounce).nextStartedActivity).create()
        assertNull(LinkStateFlows.pendingLink.value)
    }
}
