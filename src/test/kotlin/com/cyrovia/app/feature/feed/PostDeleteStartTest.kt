/*
 * Acting as u-player-2, the author of p-seed-2, the test opens that post's page and taps 更多. It
 * chooses 删除 twice: once in the action sheet and once in the confirmation dialog, both of which
 * open in separate windows. It then waits for the page to close and for the store to no longer
 * hold p-seed-2.
 */
package com.cyrovia.app.feature.feed

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: the owner deletes their post from its page's menu (its actions' 删除, then the dialog's); the server drops it and the page closes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PostDeleteStartTest : FromStart() {
    @Test
    fun theOwnerDeletesTheirPost() {
        TestBackend("u-player-2")
        val post = "New strings, much better spin today"
        val activity = FeedSteps.openPost(post)
        await(activity, "the post's page") { texts -> "动态详情" in texts && texts.any { post in it } }

        ScreenReader.click(activity, "更多")
        // The menu opens in its own window, so its texts are read with `awaitWindows` rather than
        // from the activity.
        ScreenReader.awaitWindows("the owner's actions") { texts -> "置顶" in texts && "删除" in texts }
        ScreenReader.clickInWindows("删除")
        ScreenReader.awaitWindows("the delete dialog") { texts -> "删除动态" in texts }
        // This second 删除 is the dialog's confirm button, which appears once 删除动态 is showing.
        ScreenReader.clickInWindows("删除")
        await(activity, "the page closed") { texts -> "动态详情" !in texts }
        // The server-side delete can finish after the page closes, so the test polls the store
        // first and then asserts.
        TestBackend.awaitUntil("the post deleted") { TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "posts", "p-seed-2") == null }
        assertNull(TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "posts", "p-seed-2"))
    }
}
