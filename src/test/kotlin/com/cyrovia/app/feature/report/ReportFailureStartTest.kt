/*
 * Opens a post's page and fills a report with the 广告推销 reason. It then shuts the server down and
 * submits, and expects an error on a form that stays open, with no report stored.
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

/** From the start: a report sent while the server can't be reached says that it failed, and the form stays. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ReportFailureStartTest : FromStart() {
    @Test
    fun aFailedReportSaysSo() {
        TestBackend("u-player-2")
        val post = "Evening doubles at Xujiahui, two spots left #约球"
        val activity = FeedSteps.openPost(post)
        await(activity, "the post's page") { texts -> "动态详情" in texts && texts.any { post in it } }

        ScreenReader.click(activity, "更多")
        ScreenReader.awaitWindows("the post's menu") { "举报" in it }
        ScreenReader.clickInWindows("举报")
        await(activity, "the report form") { texts -> "举报原因" in texts && "广告推销" in texts }
        ScreenReader.click(activity, "广告推销")
        // The network goes away before the report is sent.
        TestBackend.server.shutdown()
        ScreenReader.click(activity, "提交")
        // Both texts are needed, since the message alone would not show that the form stayed open.
        await(activity, "the failure's message on the form") { texts -> "举报提交失败,请稍后重试" in texts && "举报原因" in texts }

        // The store is still read after shutdown, and it must hold no report at all.
        assertTrue(TestBackend.server.store.documents(HomeHandlers.DATABASE_ID, "reports").isEmpty())
    }
}
