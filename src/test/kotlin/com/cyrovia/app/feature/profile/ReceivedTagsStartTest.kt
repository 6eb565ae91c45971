/*
 * Seeds a follow and two feedback documents straight into the backend. It then signs in as
 * u-player-2 and goes from the 我的 tab's follower list to Lin's profile. There it waits for the
 * received tags, counted and ordered. All seeding runs before the activity is built, so the
 * profile's first load already sees it.
 */
package com.cyrovia.app.feature.profile

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Functions
import standin.handlers.HomeHandlers

/** From the start: a player's profile shows the feedback tags co-players gave him, counted, the most received first. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ReceivedTagsStartTest : FromStart() {
    @Test
    fun aPlayersProfileShowsTheTagsHeReceived() {
        // Lin follows the player, and co-players of two matches tagged Lin after playing.
        val body = JsonObject().apply { addProperty("targetUserId", "u-player-2"); addProperty("action", "follow") }
        Functions.execute(TestBackend.server, "tm-follow-toggle", JsonObject().apply { addProperty("body", body.toString()) }, "u-host-1")
        // steady_feed is given in both matches and punctual in one, so the expected counts are 2
        // and 1.
        listOf("m-1" to listOf("steady_feed"), "m-2" to listOf("punctual", "steady_feed")).forEach { (match, tags) ->
            TestBackend.server.store.create(HomeHandlers.DATABASE_ID, "player_feedback", null, JsonObject().apply {
                addProperty("match_id", match)
                // Each feedback is written from u-player-2 to u-host-1, the user whose profile is
                // opened below.
                addProperty("from_user", "u-player-2")
                addProperty("to_user", "u-host-1")
                addProperty("play_again", true)
                add("tags", JsonArray().apply { tags.forEach { add(it) } })
            })
        }

        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { t -> t.any { "我的" in it } }
        ScreenReader.click(activity, "我的")
        await(activity, "the followers count") { t -> t.any { "[1粉丝]" in it } }
        ScreenReader.click(activity, "1粉丝")
        await(activity, "Lin in the followers list") { t -> t.any { "Lin" in it } }
        ScreenReader.click(activity, "Lin")
        // indexOf gives -1 for a missing text, so the comparison holds only when 准时 ×1 is present
        // and after 喂球稳 ×2. A tag nobody gave, such as 会鼓励人, must show no count at all.
        await(activity, "Lin's received tags, the most received first") { texts ->
            val feed = texts.indexOf("喂球稳 ×2")
            feed >= 0 && texts.indexOf("准时 ×1") > feed && texts.none { it.startsWith("会鼓励人 ×") }
        }
    }
}
