package com.cyrovia.app.feature.help

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.cyrovia.app.BuildConfig
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.nodes
import com.cyrovia.app.ScreenReader.type
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: 我的 → 帮助与反馈 → 提交反馈; the server stores the feedback and 我的反馈 lists it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HelpFeedbackStartTest : FromStart() {
    /** Clicks the last node showing [label] (the form's button, below the top bar's title of the same text). */
    private fun clickLast(activity: Activity, label: String) {
        var node = nodes(activity).lastOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
            ?: error("no \"$label\": ${ScreenReader.texts(activity)}")
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: error("\"$label\" is not clickable")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        ScreenReader.settle(500)
    }

    @Test
    fun aUserSendsFeedbackAndSeesItInMyFeedback() {
        TestBackend("u-player-2")
        val text = "球局筛选按钮点了没有反应"
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab's help entry") { "帮助与反馈" in it }
        ScreenReader.click(activity, "帮助与反馈")
        // The help page asks the server how many the user has sent: none yet.
        await(activity, "the help page with no feedback yet") { "常见问题" in it && "你还没有提交过反馈" in it }

        ScreenReader.click(activity, "提交反馈")
        await(activity, "the feedback form") { "你想反馈什么？" in it }
        ScreenReader.click(activity, "提个建议")
        type(activity, "", text)
        clickLast(activity, "提交反馈")
        await(activity, "the verdict page") { "感谢你的反馈" in it }

        val stored = TestBackend.server.store.documents(BuildConfig.FEEDBACK_DATABASE_ID, BuildConfig.FEEDBACK_TABLE_ID)
        assertEquals(1, stored.size)
        assertEquals(text, stored[0].get("content").asString)
        assertEquals("suggestion", stored[0].get("feedback_type").asString)
        assertEquals("u-player-2", stored[0].get("user_id").asString)

        // Done returns to the help page, which counts the sent feedback; it opens my feedback, which lists it.
        clickLast(activity, "完成")
        await(activity, "the help page counting one") { "已提交 1 条" in it }
        ScreenReader.click(activity, "已提交 1 条")
        await(activity, "my feedback listing it") { "我的反馈" in it && text in it && "提个建议" in it }
        // The entry opens its detail, read back from the server by its id.
        ScreenReader.click(activity, text)
        await(activity, "the feedback's detail") { "反馈详情" in it && text in it }
    }
}
