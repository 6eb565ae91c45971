package com.cyrovia.app.feature.feed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: the feed tab opens a post's page, and a comment written there is stored and shown. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PostDetailStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestBackend.start()
    }

    /** Types [text] into the screen's first text field (ScreenReader has no typing). */
    private fun type(activity: Activity, text: String) {
        fun find(view: View): SemanticsNode? {
            if (view is ViewRootForTest) {
                fun visit(node: SemanticsNode): SemanticsNode? =
                    if (node.config.getOrNull(SemanticsActions.SetText) != null) node else node.children.firstNotNullOfOrNull(::visit)
                visit(view.semanticsOwner.unmergedRootSemanticsNode)?.let { return it }
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        val field = find(activity.window.decorView) ?: error("no text field on the screen: ${ScreenReader.texts(activity)}")
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ScreenReader.settle(500)
    }

    private fun await(activity: Activity, what: String, done: (List<String>) -> Boolean) =
        TestBackend.awaitUntil(what) {
            ScreenReader.settle(200)
            ScreenReader.layout(activity.window.decorView)
            done(ScreenReader.texts(activity))
        }

    @Test
    fun aPostOpensFromTheFeedAndTakesAComment() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { texts -> "发现" in texts }
        ScreenReader.click(activity, "发现")
        val post = "Evening doubles at Xujiahui, two spots left #约球"
        await(activity, "the post in the feed tab") { texts -> texts.any { post in it } }
        ScreenReader.click(activity, ScreenReader.texts(activity).first { post in it })
        await(activity, "the post's page") { texts -> "动态详情" in texts && texts.any { post in it } && texts.any { "还没有评论" in it } }

        type(activity, "Count me in for Friday")
        ScreenReader.click(activity, "发送")
        await(activity, "the comment under the post") { texts -> "Count me in for Friday" in texts && "1 条" in texts }

        val stored = TestBackend.server.store.documents(HomeHandlers.DATABASE_ID, "comments")
        assertTrue(stored.toString(), stored.any {
            it.get("post_id")?.asString == "p-seed-1" && it.get("user_id")?.asString == "u-player-2" &&
                it.get("content_text")?.asString == "Count me in for Friday"
        })
    }
}
