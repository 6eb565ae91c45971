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

/** From the start: on home's partner page a user greets a player; the server stores the greeting and the chat opens with it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PartnerGreetStartTest : FromStart() {
    @Test
    fun aUserGreetsAPlayerAndTheChatOpensWithTheGreeting() {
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
        // Home opens on the partner page (找搭子), which lists Lin; 约一场 opens the invite sheet, which offers a plain greeting.
        awaitWindows("Lin on the partner page") { "Lin" in it && "约一场" in it }
        clickInWindows("约一场")
        awaitWindows("the invite sheet") { "发给 Lin" in it && "只打个招呼" in it }
        clickInWindows("只打个招呼")
        awaitWindows("the greeting sent") { "招呼已发出，等 TA 回复吧" in it && "去聊天" in it }
        val sent = server.store.documents("69213bf90008f76dea4c", "messages")
            .filter { it.get("sender_id")?.asString == "u-player-2" && it.get("target_id")?.asString == "u-host-1" }
        assertTrue(sent.toString(), sent.size == 1 && "一起约一场吗" in sent[0].get("content_text").asString)

        // The card now opens the chat, which shows the greeting the server holds.
        clickInWindows("去聊天")
        awaitWindows("the chat with the greeting") { "Lin" in it && "发送" in it && sent[0].get("content_text").asString in it }
    }
}
