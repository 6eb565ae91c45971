/*
 * Signs in a fresh user, Wang, who joins Evening doubles through the detail screen's confirm
 * dialog. Wang then tries Morning singles after the test moves it into a circle whose join policy
 * is approval. The first join is checked on screen, in match_members and in the match's
 * participant count. The second join must leave a pending member record. The circle is created
 * after the first join, so only the second match is under approval.
 */
package com.cyrovia.app.ui.detail

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.clickInWindows
import com.cyrovia.app.ScreenReader.windowTexts
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start: a player opens "Evening doubles" from home's matches tab, sees its detail, joins, and the server lists
 * them; a match of a circle that approves its joins takes an outsider as pending.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MatchDetailStartTest {
    companion object {
        private const val DB = "69213bf90008f76dea4c"

        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            // The account and the users document are created once per class, so the detail can
            // show Wang's nickname among the members.
            TestBackend.server.accounts.ensureUser("u-joiner-3", "Wang")
            TestBackend.server.store.create(DB, "users", "u-joiner-3", JsonObject().apply {
                addProperty("user_id", "u-joiner-3")
                addProperty("nickname", "Wang")
                addProperty("avatar", "")
            })
        }
    }

    @Test
    fun aPlayerOpensEveningDoublesAndJoinsIt() {
        TestBackend("u-joiner-3")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "球局" in it }
        ScreenReader.click(activity, "球局")
        awaitWindows("the matches list") { "Evening doubles" in it }
        ScreenReader.click(activity, "Evening doubles")
        awaitWindows("the match detail") { "球局详情" in it && "Xujiahui Tennis Center · Xuhui" in it && "报名" in it }
        val before = windowTexts()
        // The messages include the full text list, so a failure shows what the screen held.
        assertTrue(before.toString(), "¥60/人" in before)
        // Before joining, the members are Lin and Chen only, which is why the count reads 3 once
        // Wang has joined.
        assertTrue(before.toString(), "Lin" in before && "Chen" in before && "Wang" !in before)

        clickInWindows("报名")
        awaitWindows("the join dialog") { "确认报名" in it }
        clickInWindows("确认报名")

        awaitWindows("the joined notice") { "报名成功，记得按时到场" in it }
        awaitWindows("the joined detail") { "你已报名" in it && "Wang" in it && "报名成员 · 3" in it }
        // Only joined rows of m-seed-1 are kept; the ?. calls skip documents that lack these
        // fields instead of throwing.
        val members = TestBackend.server.store.documents(DB, "match_members")
            .filter { it.get("match_id")?.asString == "m-seed-1" && it.get("status")?.asString == "joined" }
            .map { it.get("user_id").asString }
        assertTrue(members.toString(), "u-joiner-3" in members)
        assertTrue(TestBackend.server.store.find(DB, "matches", "m-seed-1")!!.get("participant_count").asInt == 3)

        // Morning singles belongs to a circle that approves its joins: the outsider's join waits for the host.
        TestBackend.server.store.create(DB, "circles", "c-approval", JsonObject().apply {
            addProperty("name", "Approved only")
            addProperty("creator_id", "u-player-2")
            addProperty("join_policy", "approval")
        })
        // The circle is created by u-player-2 and u-joiner-3 is given no circle membership, so the
        // approval policy treats the joiner as an outsider.
        TestBackend.server.store.update(DB, "matches", "m-seed-2", JsonObject().apply { addProperty("circle_id", "c-approval") })
        activity.onBackPressedDispatcher.onBackPressed()
        awaitWindows("the matches list") { "Morning singles" in it }
        ScreenReader.click(activity, "Morning singles")
        awaitWindows("the match detail") { "球局详情" in it && "Morning singles" in it && "报名" in it }
        clickInWindows("报名")
        awaitWindows("the join dialog") { "确认报名" in it }
        clickInWindows("确认报名")
        awaitWindows("the pending notice") { "已提交报名，等发起人通过" in it }
        // single() also checks that the join made exactly one member row for this user and match.
        val member = TestBackend.server.store.documents(DB, "match_members")
            .single { it.get("match_id")?.asString == "m-seed-2" && it.get("user_id")?.asString == "u-joiner-3" }
        assertTrue(member.toString(), member.get("status").asString == "pending")
    }
}
