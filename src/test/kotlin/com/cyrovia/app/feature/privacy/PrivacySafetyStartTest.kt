package com.cyrovia.app.feature.privacy

import com.cyrovia.app.FromStart
import com.cyrovia.app.ProfileSteps
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: 我的 → 隐私与安全, the user lets only verified users message them, and the server keeps it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PrivacySafetyStartTest : FromStart() {
    private fun dmPolicy() =
        TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "users", "u-player-2")?.get("dm_policy")?.asString

    @Test
    fun aUserLimitsWhoMayMessageThem() {
        TestBackend("u-player-2")
        val activity = ProfileSteps.open("隐私与安全")
        // The page shows the server's settings: the policies it offers and the hidden-profile switch.
        await(activity, "the privacy settings") { "谁可以私信我" in it && "实名用户" in it && "隐藏个人主页" in it }

        ScreenReader.click(activity, "实名用户")
        TestBackend.awaitUntil("the server storing the policy") { ScreenReader.settle(200); dmPolicy() == "verified" }
        assertEquals("verified", dmPolicy())
    }
}
