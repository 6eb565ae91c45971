/*
 * Seeds a block of u-host-1 by u-player-2 before any test, then opens 隐私与安全 → 黑名单 and unblocks the
 * player. It checks that the store no longer holds the block and that the list shows its empty
 * text. blocks() re-reads the store on each call, so each check sees the current state.
 */
package com.cyrovia.app.feature.report

import com.cyrovia.app.ProfileSteps
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: 我的 → 隐私与安全 → 黑名单 lists the player the user blocked; unblocking removes the block on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class UserBlockListStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            TestBackend.server.store.create(HomeHandlers.DATABASE_ID, "user_blocks", "b-1", JsonObject().apply {
                addProperty("blocker_id", "u-player-2")
                addProperty("blocked_id", "u-host-1")
            })
        }
    }

    /**
     * Filters by blocker only, so any block that u-player-2 holds counts, whoever is blocked.
     */
    private fun blocks() = TestBackend.server.store.documents(HomeHandlers.DATABASE_ID, "user_blocks")
        .filter { it.get("blocker_id")?.asString == "u-player-2" }

    @Test
    fun theUserUnblocksAPlayer() {
        TestBackend("u-player-2")
        val activity = ProfileSteps.open("隐私与安全")
        await(activity, "the privacy page's blacklist row") { "黑名单" in it }
        ScreenReader.click(activity, "黑名单")
        // The blocked player's row, with the nickname that the server's list carries, and the unblock button.
        await(activity, "the blocked player") { "Lin" in it && "解除拉黑" in it }
        // Confirms the seed is still there, so the later empty result can only come from the tap.
        assertTrue(blocks().isNotEmpty())

        ScreenReader.click(activity, "解除拉黑")
        // Polled because the request may finish after the tap returns, and settle(200) lets
        // pending work run between checks.
        TestBackend.awaitUntil("the server removing the block") { ScreenReader.settle(200); blocks().isEmpty() }
        await(activity, "the emptied list") { "暂无黑名单用户" in it }
        assertTrue(blocks().isEmpty())
    }
}
