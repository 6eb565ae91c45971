package com.cyrovia.app.feature.partner

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.clickInWindows
import com.cyrovia.app.TestBackend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Functions

/** From the start: on home's partner page Chen invites Lin to his "Morning singles"; the server stores the match invite. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PartnerInviteStartTest : FromStart() {
    @Test
    fun aUserInvitesAPlayerToTheirMatch() {
        // Lin (seeded, u-host-1) has made his week public from his own phone: he plays tomorrow in Shanghai.
        val server = TestBackend.server
        val body = JsonObject().apply {
            addProperty("city_code", "310100"); addProperty("city_name", "上海"); addProperty("visibility", "public")
            add("play_dates", JsonArray().apply { add(LocalDate.now().plusDays(1).toString()) })
        }
        Functions.execute(server, "match-play-intent-upsert", JsonObject().apply { addProperty("body", body.toString()) }, "u-host-1")

        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.settle()
        awaitWindows("Lin on the partner page") { "Lin" in it && "约一场" in it }
        clickInWindows("约一场")
        // The sheet lists Chen's own coming matches to pick from.
        awaitWindows("the invite sheet with Chen's matches") { "发给 Lin" in it && "Morning singles" in it && "发送邀请" in it }
        clickInWindows("Morning singles")
        clickInWindows("发送邀请")
        awaitWindows("the invite sent") { "邀请已发出，等 TA 回复吧" in it && "发送邀请" !in it }
        val sent = server.store.documents("69213bf90008f76dea4c", "messages")
            .filter { it.get("sender_id")?.asString == "u-player-2" && it.get("target_id")?.asString == "u-host-1" }
        assertTrue(sent.toString(), sent.size == 1 && sent[0].get("content_type").asString == "match_invite" &&
            sent[0].get("match_id")?.asString == "m-seed-2")
    }
}
