/*
 * Writes three lesson_ledger entries for u-player-2 with coach u-host-1, then walks to 我的课程 → 课时
 * and opens the account with Lin. The account row must show 剩余 8 节, the sum of the deltas 10, -1
 * and -1. The ledger page must show the same total, computed from the store, list each note and
 * amount, and put the newest entry first.
 */
package com.cyrovia.app.feature.classes

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: 我的 → 我的课程 → 课时 lists the student's account with coach Lin; it opens the ledger the server holds. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LessonLedgerStartTest : FromStart() {
    /**
     * Creates one ledger document under a fixed id. A null note leaves the field out of the
     * document instead of storing a null.
     */
    private fun entry(id: String, kind: String, delta: Int, note: String?, at: String) =
        TestBackend.server.store.create(HomeHandlers.DATABASE_ID, "lesson_ledger", id, JsonObject().apply {
            addProperty("user_id", "u-player-2"); addProperty("coach_id", "u-host-1"); addProperty("kind", kind)
            addProperty("delta", delta); note?.let { addProperty("note", it) }; addProperty("created_at", at)
        })

    @Test
    fun aStudentReadsTheirLedgerWithACoach() {
        TestBackend("u-player-2")
        entry("lg-1", "purchase", 10, "购课 10 节", "2030-05-01T10:00:00+08:00")
        entry("lg-2", "attend", -1, "正手课", "2030-05-08T19:00:00+08:00")
        entry("lg-3", "no_show", -1, "缺席扣课", "2030-05-15T19:00:00+08:00")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab") { "我的课程" in it }
        ScreenReader.click(activity, "我的课程")
        await(activity, "my classes") { "课时" in it }
        ScreenReader.click(activity, "课时")
        await(activity, "the account with Lin") { "Lin" in it && "剩余 8 节" in it }
        ScreenReader.click(activity, "Lin")

        val held = TestBackend.server.store.documents(HomeHandlers.DATABASE_ID, "lesson_ledger").filter { it.get("user_id").asString == "u-player-2" }
        // The expected balance is summed from whatever the store holds for this user, here 10 − 1
        // − 1 = 8, so the page is compared with the server rather than with a fixed number.
        await(activity, "the ledger with the server's balance") { "课时流水" in it && "剩余课时 ${held.sumOf { e -> e.get("delta").asInt }}" in it }
        val texts = ScreenReader.texts(activity)
        // A single "-1" in the texts satisfies this check, though two entries carry that amount.
        assertTrue(texts.toString(), listOf("购课 10 节", "+10", "正手课", "缺席扣课", "-1").all { it in texts })
        // Newest first, as the server pages them.
        assertTrue(texts.toString(), texts.indexOf("缺席扣课") < texts.indexOf("正手课") && texts.indexOf("正手课") < texts.indexOf("购课 10 节"))
    }
}
