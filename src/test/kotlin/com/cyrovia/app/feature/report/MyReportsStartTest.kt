package com.cyrovia.app.feature.report

import com.cyrovia.app.ProfileSteps
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: 我的 → 隐私与安全 → 我的举报 lists the report the server holds for the user, with its review state and reply. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MyReportsStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            // A report the player filed against another user, reviewed and closed by the platform.
            TestBackend.server.store.create(HomeHandlers.DATABASE_ID, "reports", "r-harassment-1", JsonObject().apply {
                addProperty("reporter_id", "u-player-2")
                addProperty("target_type", "user")
                addProperty("target_id", "u-host-1")
                addProperty("reported_user_id", "u-host-1")
                addProperty("reason", "harassment")
                addProperty("description", "赛后在私信里反复打扰")
                addProperty("result_status", "resolved")
                addProperty("result_text", "已核实，对方账号已被限制私信")
            })
        }
    }

    @Test
    fun theUserSeesTheirReportAndItsOutcome() {
        TestBackend("u-player-2")
        val activity = ProfileSteps.open("隐私与安全")
        await(activity, "the privacy page's reports row") { "我的举报" in it }
        ScreenReader.click(activity, "我的举报")
        // The reason's label (from its code), the target, the description, the review state and the reply.
        await(activity, "the server's report in the list") {
            "骚扰" in it && "已处理" in it && "赛后在私信里反复打扰" in it && "已核实，对方账号已被限制私信" in it &&
                it.any { t -> t.startsWith("举报对象：用户") }
        }
    }
}
