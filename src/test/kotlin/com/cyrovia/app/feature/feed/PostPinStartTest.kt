package com.cyrovia.app.feature.feed

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { texts -> "发现" in texts }
        ScreenReader.click(activity, "发现")
        val post = "New strings, much better spin today"
        await(activity, "the post in the feed tab") { texts -> texts.any { post in it } }
        ScreenReader.click(activity, ScreenReader.texts(activity).first { post in it })
        await(activity, "the post's page") { texts -> "动态详情" in texts && texts.any { post in it } }
        // The page shows the feed's copy of the post at once and reloads it from the server, which counts this view
        // (3 seeded): the reload lands first.
        await(activity, "the post reloaded") { texts -> texts.any { "4 次浏览" in it } }

        ScreenReader.click(activity, "更多")
        ScreenReader.awaitWindows("the owner's menu") { "置顶" in it && "删除" in it && "举报" !in it }
        ScreenReader.clickInWindows("置顶")
        TestBackend.awaitUntil("the pin stored") { pinned() }

        // The menu now offers to take the pin back.
        ScreenReader.click(activity, "更多")
        ScreenReader.awaitWindows("the menu of a pinned post") { "取消置顶" in it }
        ScreenReader.clickInWindows("取消置顶")
        TestBackend.awaitUntil("the pin taken back") { !pinned() }
        assertFalse(pinned())
        assertTrue(TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "posts", "p-seed-2") != null)
    }

    private fun pinned(): Boolean {
        ScreenReader.settle(200)
        return TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "posts", "p-seed-2")
            ?.get("is_pinned")?.takeIf { it.isJsonPrimitive }?.asBoolean == true
    }
}
