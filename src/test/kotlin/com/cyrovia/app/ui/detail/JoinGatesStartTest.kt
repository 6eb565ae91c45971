/*
 * Signs in a new user, u-gate-4, with a credit score of 560 and no verification. Before opening
 * them, one seeded match is made verified-only and the other is given a minimum credit level of C.
 * Each detail must show its gate, with no plain join button: the verify button with its reason, or
 * the credit button naming levels C and D. The test goes back to the list between the two checks
 * and reuses the same activity.
 */
package com.cyrovia.app.ui.detail

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start: a player who isn't verified, with a D credit level, opens a verified-only match and one that asks
 * for level C: the detail bar offers 去认证 and 查看守约分 instead of 报名, as the stand-in computes them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JoinGatesStartTest {
    companion object {
        private const val DB = "69213bf90008f76dea4c"

        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            // An account plus users and user_credits documents are created once for the class.
            // With a credit_score of 560 the detail reports level D, below the C that the second
            // match asks for.
            TestBackend.server.accounts.ensureUser("u-gate-4", "Zhao")
            TestBackend.server.store.create(DB, "users", "u-gate-4", JsonObject().apply {
                addProperty("user_id", "u-gate-4")
                addProperty("nickname", "Zhao")
            })
            TestBackend.server.store.create(DB, "user_credits", "u-gate-4", JsonObject().apply {
                addProperty("user_id", "u-gate-4")
                addProperty("credit_score", 560)
            })
        }
    }

    @Test
    fun theDetailBarOffersTheGatesInsteadOfJoining() {
        // These updates change shared seeded matches: m-seed-2 is Morning singles and m-seed-1 is
        // Evening doubles, as the two checks below rely on.
        TestBackend.server.store.update(DB, "matches", "m-seed-2", JsonObject().apply { addProperty("verified_only", true) })
        TestBackend.server.store.update(DB, "matches", "m-seed-1", JsonObject().apply { addProperty("min_credit_level", "C") })
        TestBackend("u-gate-4")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "球局" in it }
        ScreenReader.click(activity, "球局")
        awaitWindows("the matches list") { "Morning singles" in it }
        ScreenReader.click(activity, "Morning singles")
        awaitWindows("the verify gate") { "去认证" in it && "这场球局仅限实名认证的球友报名" in it }
        // This is a whole-entry check, so longer labels that merely contain 报名 do not count.
        assertFalse("报名" in ScreenReader.windowTexts())

        activity.onBackPressedDispatcher.onBackPressed()
        awaitWindows("the matches list") { "Evening doubles" in it }
        ScreenReader.click(activity, "Evening doubles")
        awaitWindows("the credit gate") { "查看守约分" in it && "守约分达到 C 级才能报名，你现在是 D 级" in it }
        assertFalse("报名" in ScreenReader.windowTexts())
    }
}
