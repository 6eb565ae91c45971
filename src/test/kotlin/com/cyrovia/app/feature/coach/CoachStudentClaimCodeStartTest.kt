package com.cyrovia.app.feature.coach

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start: an added student without an account gets a claim code (生成认领码), stored by the server and shown, and
 * then opened again (查看认领码); once a user has claimed it, renewing it gets ALREADY_CLAIMED and the page closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CoachStudentClaimCodeStartTest : FromStart() {
    @Test
    fun aCoachGivesAStudentAClaimCode() {
        val activity = CoachSteps.workbench()
        TestBackend.server.store.create(CoachSteps.db, "coach_students", "cs-1", JsonObject().apply {
            addProperty("coach_id", "u-host-1"); addProperty("display_name", "张三"); addProperty("billing", "package"); addProperty("status", "active")
        })
        ScreenReader.click(activity, "学员")
        await(activity, "the coach's students") { "张三" in it }
        ScreenReader.click(activity, "张三")
        await(activity, "张三's page") { "生成认领码" in it }
        ScreenReader.click(activity, "生成认领码")
        await(activity, "the claim code page") { "认领学员身份" in it && it.any { text -> text.startsWith("邀请码 ") } }
        val code = TestBackend.server.store.find(CoachSteps.db, "claim_codes", "cs-1")!!.get("code").asString
        await(activity, "the stored code on the page") { "邀请码 $code" in it }

        // Back on the page the coach holds a live code: 查看认领码 opens it again.
        ScreenReader.click(activity, "返回")
        await(activity, "张三's page with the code held") { "查看认领码" in it }
        // A user claims it on the mini-program's claim page (played here); renewing it then tells so and closes the page.
        TestBackend.server.store.update(CoachSteps.db, "claim_codes", "cs-1", JsonObject().apply { addProperty("claimed_by", "u-guest-1") })
        ScreenReader.click(activity, "查看认领码")
        await(activity, "the held code") { "邀请码 $code" in it }
        ScreenReader.click(activity, "重新生成")
        await(activity, "the server's answer") { "这位学员已被认领" in it }
        await(activity, "张三's page, the claimed code dropped") { "生成认领码" in it && "重新生成" !in it }
    }
}
