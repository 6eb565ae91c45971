/*
 * Starts from PartnerSteps.openWithLin, opens Lin's card sheet through 更多 and picks 屏蔽. It then
 * waits for the card to leave the page and for the block to reach the server's store. The sheet is
 * read and tapped with the window-wide ScreenReader helpers.
 */
package com.cyrovia.app.feature.partner

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.clickInWindows
import com.cyrovia.app.TestBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a card's 更多 on the partner page blocks the player; the card goes and the server keeps the block. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PartnerBlockStartTest : FromStart() {
    @Test
    fun aUserBlocksAPlayerFromTheCard() {
        val activity = PartnerSteps.openWithLin()
        ScreenReader.click(activity, "更多")
        awaitWindows("the card's sheet") { "查看主页" in it && "私信" in it && "屏蔽" in it }
        clickInWindows("屏蔽")
        awaitWindows("Lin gone from the page") { "Lin" !in it && "约一场" !in it }
        // Polls until one user_blocks document pairs blocker u-player-2 with blocked u-host-1. The
        // page change alone does not show that the server kept the block.
        TestBackend.awaitUntil("the block stored") {
            TestBackend.server.store.documents(HomeHandlers.DATABASE_ID, "user_blocks")
                .any { it.get("blocker_id")?.asString == "u-player-2" && it.get("blocked_id")?.asString == "u-host-1" }
        }
    }
}
