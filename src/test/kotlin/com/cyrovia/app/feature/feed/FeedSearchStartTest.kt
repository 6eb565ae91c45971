package com.cyrovia.app.feature.feed

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: the feed tab's search button opens search, a word finds the posts that hold it, and a result opens its post. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FeedSearchStartTest : FromStart() {
    @Test
    fun aWordFindsTheMatchingPost() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { texts -> "发现" in texts }
        ScreenReader.click(activity, "发现")
        await(activity, "the posts in the feed tab") { t -> t.any { "New strings, much better spin today" in it } }
        ScreenReader.click(activity, "搜索")
        await(activity, "the search page") { t -> "搜索球友昵称、动态内容" in t }

        ScreenReader.type(activity, "xujiahui")
        // The keyboard's search key runs the search.
        val field = ScreenReader.nodes(activity).first { it.config.getOrNull(SemanticsActions.OnImeAction) != null }
        field.config[SemanticsActions.OnImeAction].action!!.invoke()
        ScreenReader.settle(500)
        await(activity, "the matching post") { t -> t.any { "Evening doubles at Xujiahui, two spots left" in it } }
        val texts = ScreenReader.texts(activity)
        assertFalse(texts.toString(), texts.any { "New strings, much better spin today" in it })
        // A result opens its post.
        ScreenReader.click(activity, texts.first { "Evening doubles at Xujiahui, two spots left" in it })
        await(activity, "the post's page") { t -> "动态详情" in t }
    }
}
