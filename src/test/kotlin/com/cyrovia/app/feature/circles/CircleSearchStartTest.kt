/*
 * Adds c-dawn, a second public, open circle in Hangzhou, next to the seeded one. It then opens the
 * circles page as u-player-2 and waits until both names are listed. Typing hangzhou must leave
 * only Dawn patrol, and tapping that result must open its detail page, recognised by its
 * description.
 */
package com.cyrovia.app.feature.circles

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: on the circles page a user searches by city and opens the one circle found. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleSearchStartTest : FromStart() {
    @Test
    fun aUserSearchesTheCirclesAndOpensOne() {
        TestBackend("u-player-2")
        // A second public circle, in another city.
        TestBackend.server.store.create("69213bf90008f76dea4c", "circles", "c-dawn", JsonObject().apply {
            addProperty("name", "Dawn patrol")
            addProperty("description", "Early sets before work")
            addProperty("creator_id", "u-host-1")
            addProperty("type", "normal")
            addProperty("city", "Hangzhou")
            addProperty("is_public", true)
            addProperty("join_policy", "open")
            addProperty("member_count", 1)
            addProperty("max_members", 200)
        })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "发现" in it }
        ScreenReader.click(activity, "发现")
        ScreenReader.click(activity, "球圈")
        ScreenReader.await(activity, "both circles") { "Weekend hitters" in it && "Dawn patrol" in it }

        // The query is lowercase while the stored city is Hangzhou, so the test expects the search
        // to match regardless of case.
        ScreenReader.type(activity, "hangzhou")
        // Weekend hitters must also disappear, so the check fails if the results keep circles that
        // do not match.
        ScreenReader.await(activity, "the search's one result") { "Dawn patrol" in it && "Weekend hitters" !in it }
        ScreenReader.click(activity, "Dawn patrol")
        awaitText(activity, "the found circle's detail", "Early sets before work")
    }
}
