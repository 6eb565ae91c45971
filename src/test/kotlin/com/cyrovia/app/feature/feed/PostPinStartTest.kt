package com.cyrovia.app.feature.feed

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: on their own post's page the author opens 更多 and pins the post; the server stores it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PostPinStartTest : FromStart() {
    @Test
    fun theAuthorPinsTheirPost() {
        TestBackend("u-player-2")
        val post = "New strings, much better spin today"
        val activity = FeedSteps.openPost(post)
        await(activity, "the post's page") { texts -> "动态详情" in texts && texts.any { post in it } }
        // The page shows the feed's copy of the post at once and reloads it from the server, which counts this view
        // (3 seeded), then loads its comments (none): the reload lands first, or it would take the pin back on screen.
        await(activity, "the post reloaded") { texts -> texts.any { "4 次浏览" in it } && "还没有评论，说点什么吧" in texts }

        ScreenReader.click(activity, "更多")
        awaitEnabledInWindows("the owner's menu", "置顶") { "删除" in it && "举报" !in it }
        ScreenReader.clickInWindows("置顶")
        TestBackend.awaitUntil("the pin stored") { pinned() }
        ScreenReader.awaitWindows("the menu closed") { "删除" !in it }

        // The menu now offers to take the pin back, once the pin's call has come back.
        ScreenReader.click(activity, "更多")
        awaitEnabledInWindows("the menu of a pinned post", "取消置顶") { "删除" in it }
        ScreenReader.clickInWindows("取消置顶")
        TestBackend.awaitUntil("the pin taken back") { !pinned() }
        assertFalse(pinned())
        assertTrue(TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "posts", "p-seed-2") != null)
    }

    /** Waits until the app's windows show [label] as an enabled control (the menu disables it while a pin is sent). */
    private fun awaitEnabledInWindows(what: String, label: String, done: (List<String>) -> Boolean) =
        ScreenReader.awaitWindows(what) { texts ->
            done(texts) && ScreenReader.windows().any { root ->
                ScreenReader.nodes(root).any { n ->
                    n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } &&
                        generateSequence(n) { it.parent }.none { SemanticsProperties.Disabled in it.config }
                }
            }
        }

    private fun pinned(): Boolean {
        ScreenReader.settle(200)
        return TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "posts", "p-seed-2")
            ?.get("is_pinned")?.takeIf { it.isJsonPrimitive }?.asBoolean == true
    }
}
