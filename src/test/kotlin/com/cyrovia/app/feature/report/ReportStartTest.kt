/*
 * Reports another user's post from its page as u-player-2, then checks the stored report's fields,
 * including the reason code and source page the app sends.
 */
package com.cyrovia.app.feature.report

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.cyrovia.app.feature.feed.FeedSteps
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a user reports another user's post from its page, and the server stores the report. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ReportStartTest : FromStart() {
    @Test
    fun aPostIsReportedFromItsPage() {
        TestBackend("u-player-2")
        val post = "Evening doubles at Xujiahui, two spots left #约球"
        val activity = FeedSteps.openPost(post)
        await(activity, "the post's page") { texts -> "动态详情" in texts && texts.any { post in it } }

        ScreenReader.click(activity, "更多")
        // Another user's post: its menu holds 举报 only.
        ScreenReader.awaitWindows("the post's menu") { "举报" in it && "置顶" !in it }
        ScreenReader.clickInWindows("举报")
        // 举报 alone would also match the menu item, so the form is recognised by its reason heading
        // and options.
        await(activity, "the report form") { texts -> "举报" in texts && "举报原因" in texts && "广告推销" in texts }
        ScreenReader.click(activity, "广告推销")
        ScreenReader.click(activity, "提交")
        // The form's 举报原因 heading being gone marks the return to the post's page after the send.
        await(activity, "back on the post's page") { texts -> "动态详情" in texts && "举报原因" !in texts }

        val stored = TestBackend.server.store.documents(HomeHandlers.DATABASE_ID, "reports")
        // any lets other stored reports exist, and the whole list is the failure message. The 广告推销
        // choice must arrive as the code ads, and the post and its author as p-seed-1 and
        // u-host-1.
        assertTrue(stored.toString(), stored.any {
            it.get("reporter_id")?.asString == "u-player-2" && it.get("target_type")?.asString == "post" &&
                it.get("target_id")?.asString == "p-seed-1" && it.get("reported_user_id")?.asString == "u-host-1" &&
                it.get("reason")?.asString == "ads" && it.get("source_page")?.asString == "feed_detail"
        })
    }
}
