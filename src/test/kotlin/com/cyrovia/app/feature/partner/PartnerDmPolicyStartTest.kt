/*
 * From the partner page that PartnerSteps.openWithLin leaves open, taps the hint's 设置 ›, picks
 * 实名用户 in the policy sheet, and checks both the hint's new text and the stored dm_policy.
 */
package com.cyrovia.app.feature.partner

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.clickInWindows
import com.cyrovia.app.TestBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: the hint's 设置 › on the partner page sets who may greet me; the hint and the server follow. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PartnerDmPolicyStartTest : FromStart() {
    @Test
    fun aUserLetsOnlyVerifiedUsersGreetThem() {
        PartnerSteps.openWithLin()
        awaitWindows("the hint's opener") { "设置 ›" in it }
        clickInWindows("设置 ›")
        awaitWindows("the policy sheet") { "实名用户" in it && "女生" in it }
        clickInWindows("实名用户")
        // The hint changes only after the choice, and the store is checked after that.
        awaitWindows("the hint of the new policy") { "只有实名用户可以给你打招呼" in it }
        // Scans the users collection for u-player-2's document by its $id field until its
        // dm_policy reads verified.
        TestBackend.awaitUntil("the policy stored") {
            TestBackend.server.store.documents(HomeHandlers.DATABASE_ID, "users")
                .any { it.get("\$id")?.asString == "u-player-2" && it.get("dm_policy")?.asString == "verified" }
        }
    }
}
