package com.cyrovia.app.feature.home

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: a signed-in user opens the app on the home screen, and its matches tab lists the open matches. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HomeStartTest : FromStart() {
    @Test
    fun theMatchesTabListsTheOpenMatches() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "球局" in it }
        ScreenReader.click(activity, "球局")
        await(activity, "the matches list") { "Evening doubles" in it }
        assertTrue(ScreenReader.texts(activity).toString(), "约球" in ScreenReader.texts(activity))
    }
}
