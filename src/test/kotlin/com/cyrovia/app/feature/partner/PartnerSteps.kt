/*
 * Holds the opening shared by the partner tests. publicWeek runs the match-play-intent-upsert
 * function on the test server as the given user. openWithLin calls it for Lin, then builds
 * MainActivity as u-player-2 and waits for Lin's card. Callers that need another public user call
 * publicWeek before openWithLin.
 */
package com.cyrovia.app.feature.partner

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.TestBackend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import org.robolectric.Robolectric
import standin.Functions

/** The partner page's start: [users] make their week public in Shanghai (their own phones), then Chen (u-player-2) opens home on it. */
object PartnerSteps {
    fun publicWeek(userId: String, note: String? = null) {
        // The function takes the intent as a JSON string under "body". play_dates holds one ISO
        // date, tomorrow's, read from the clock at call time.
        val body = JsonObject().apply {
            addProperty("city_code", "310100"); addProperty("city_name", "上海"); addProperty("visibility", "public")
            add("play_dates", JsonArray().apply { add(LocalDate.now().plusDays(1).toString()) })
            // A null note adds no note field at all.
            note?.let { addProperty("note", it) }
        }
        Functions.execute(TestBackend.server, "match-play-intent-upsert", JsonObject().apply { addProperty("body", body.toString()) }, userId)
    }

    fun openWithLin(): MainActivity {
        publicWeek("u-host-1")
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Settles the UI before searching the windows for Lin and 约一场.
        ScreenReader.settle()
        awaitWindows("Lin on the partner page") { "Lin" in it && "约一场" in it }
        return activity
    }
}
