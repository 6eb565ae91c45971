package com.cyrovia.app.feature.home

import android.Manifest
import android.app.Application
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.clickInWindows
import com.cyrovia.app.TestBackend
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: near Shanghai, a user marks the days he wants to play from his own card on the partner page; the server stores them, his card and the matches page show them; he goes public from the card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PlayIntentStartTest : FromStart() {
    @Test
    fun aUserSavesTheDaysHeWantsToPlay() {
        // The player stands in Shanghai and lets the app locate him; home maps his place to the region list's city.
        System.setProperty("standin.location", "31.2304,121.4737")
        shadowOf(RuntimeEnvironment.getApplication() as Application)
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        TestBackend("u-player-2")
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.settle()
        // Home opens on the partner page (找搭子); his own card says he hasn't gone public and opens his play-intent sheet.
        awaitWindows("the player's own card") { "尚未选择长期公开" in it }
        clickInWindows("尚未选择长期公开")
        // A save is dropped until home has located him (the sheet then stops asking for the location) and so knows his city.
        awaitWindows("the play-intent sheet, located") { "想打哪几天" in it && "明天" in it && "上午" in it && "开启定位" !in it }
        clickInWindows("明天")
        clickInWindows("上午")
        awaitWindows("one day picked") { "保存 · 已选 1 天" in it }
        clickInWindows("保存 · 已选 1 天")

        val tomorrow = LocalDate.now(ZoneId.of("Asia/Shanghai")).plusDays(1).toString()
        TestBackend.awaitUntil("the intent stored") {
            ScreenReader.settle(200)
            HomeHandlers.DATABASE_ID.let { db -> TestBackend.server.store.documents(db, "match_play_intents") }
                .any { it.get("user_id")?.asString == "u-player-2" }
        }
        val saved = TestBackend.server.store.documents(HomeHandlers.DATABASE_ID, "match_play_intents")
            .single { it.get("user_id")?.asString == "u-player-2" }
        assertTrue(saved.toString(), saved.get("city_code").asString == "310100" &&
            saved.getAsJsonArray("play_dates").map { it.asString } == listOf(tomorrow) && saved.get("time_from")?.asString == "08:00")
        // The sheet closes; the matches page heads its list with his saved slot and radius.
        awaitWindows("the sheet closed") { "想打哪几天" !in it }
        // His own card on the partner page picks up the saved intent: no longer "not chosen", but hidden until he goes public.
        awaitWindows("his card with the saved intent") { "尚未选择长期公开" !in it && "隐身中，仍可浏览和联系球友" in it }
        // He goes public from his card: the server marks his intent public and the card shows his day instead.
        clickInWindows("公开找搭子")
        TestBackend.awaitUntil("the intent made public") {
            ScreenReader.settle(200)
            TestBackend.server.store.documents(HomeHandlers.DATABASE_ID, "match_play_intents")
                .any { it.get("user_id")?.asString == "u-player-2" && it.get("visibility")?.asString == "public" }
        }
        awaitWindows("his public card") { "暂停公开" in it && "隐身中，仍可浏览和联系球友" !in it }
        clickInWindows("球局")
        awaitWindows("the saved intent on the matches page") { "上午 · 5 公里内" in it }
    }
}
