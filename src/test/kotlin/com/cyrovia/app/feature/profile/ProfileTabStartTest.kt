/*
 * Checks that the 我的 tab shows the signed-in user's own profile, with a follower count that comes
 * from the server. The class starts the backend itself and, before any test, has u-host-1 follow
 * u-player-2 through tm-follow-toggle, so the profile must show 1粉丝.
 */
package com.cyrovia.app.feature.profile

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Functions

/** From the start: a signed-in user taps the tab 我的 and sees their own profile, with the counts the server keeps. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ProfileTabStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            // Lin follows the player from his own phone.
            val body = JsonObject().apply { addProperty("targetUserId", "u-player-2"); addProperty("action", "follow") }
            Functions.execute(TestBackend.server, "tm-follow-toggle", JsonObject().apply { addProperty("body", body.toString()) }, "u-host-1")
        }
    }

    @Test
    fun theProfileTabShowsTheUsersOwnProfile() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.settle()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the user's own profile") { "Chen" in it && "[1粉丝]" in it }
        // The failure message is the screen's texts, so a missing 我的约球 entry shows what was on
        // screen instead.
        assertTrue(ScreenReader.texts(activity).toString(), "我的约球" in ScreenReader.texts(activity))
    }
}
