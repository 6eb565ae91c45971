package com.cyrovia.app.feature.help

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.type
import com.cyrovia.app.TestBackend
import app.feedback.DraftStoreHolder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: feedback left unsent is kept as a draft and brought back when the form opens again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FeedbackDraftStartTest : FromStart() {
    @Test
    fun anUnsentFeedbackComesBackAsADraft() {
        TestBackend("u-player-2")
        val text = "地图页偶尔白屏"
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab's help entry") { "帮助与反馈" in it }
        ScreenReader.click(activity, "帮助与反馈")
        await(activity, "the help page") { "常见问题" in it }
        ScreenReader.click(activity, "提交反馈")
        await(activity, "the feedback form") { "你想反馈什么？" in it }
        ScreenReader.click(activity, "提个建议")
        type(activity, "", text)
        // The draft is written off the main thread; leaving the form before it lands would cancel the write.
        TestBackend.awaitUntil("the draft stored") { runBlocking { DraftStoreHolder(activity).draftFlow.first()?.content } == text }
        ScreenReader.click(activity, "返回")
        await(activity, "the help page again") { "常见问题" in it && "你想反馈什么？" !in it }

        ScreenReader.click(activity, "提交反馈")
        await(activity, "the form with the draft") { "已带上你上次没提交的草稿" in it && text in it }
    }
}
