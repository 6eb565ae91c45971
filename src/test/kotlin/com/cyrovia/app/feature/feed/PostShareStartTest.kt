/*
 * Opens a post from the start of the app through FeedSteps.openPost, taps 分享 and then 复制链接 in the
 * share sheet, and checks both results: a post_shares row on the test server and the link on the
 * clipboard. The row must carry the seeded post p-seed-1, the copy_link channel and u-player-2,
 * the user TestBackend is built for before the post opens. The final count check on the post asks
 * for exactly one, so a share counted twice would fail.
 */
package com.cyrovia.app.feature.feed

import android.content.ClipboardManager
import android.content.Context
import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.clickInWindows
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a post's 分享 copies its link; the server records the share and counts it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PostShareStartTest : FromStart() {
    @Test
    fun aUserCopiesAPostsLink() {
        TestBackend("u-player-2")
        val post = "Evening doubles at Xujiahui, two spots left #约球"
        val activity = FeedSteps.openPost(post)
        // The post's text is matched as a substring of any shown text, so it is found even when
        // rendered inside a longer line.
        await(activity, "the post's page") { texts -> "动态详情" in texts && texts.any { post in it } }
        ScreenReader.click(activity, "分享")
        // The sheet is looked for and clicked through the window-wide helpers rather than the
        // activity's own tree.
        awaitWindows("the share sheet") { "复制链接" in it && "系统分享" in it }
        clickInWindows("复制链接")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The share is recorded before the link is copied: both are waited for.
        TestBackend.awaitUntil("the share recorded and the link copied") {
            // Settling inside the poll lets pending UI and background work run between checks.
            ScreenReader.settle(200)
            // All three fields must match on one row; the safe calls turn a missing field into
            // false instead of an exception.
            clipboard.primaryClip != null && TestBackend.server.store.documents(HomeHandlers.DATABASE_ID, "post_shares")
                .any { it.get("post_id")?.asString == "p-seed-1" && it.get("channel")?.asString == "copy_link" && it.get("user_id")?.asString == "u-player-2" }
        }
        assertEquals(1, TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "posts", "p-seed-1")!!.get("share_count").asInt)
        // The copied link is built from the post id.
        assertEquals("https://share.example/posts/p-seed-1", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
