package com.cyrovia.app.feature.profile

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a user opens real-name verification from the profile tab, submits name and ID number, and is verified. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PersonalVerificationStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestBackend.start()
    }

    /** Types [text] into the text field that shows [placeholder] or holds it (ScreenReader has no typing of its own). */
    private fun type(activity: Activity, placeholder: String, text: String) {
        fun find(view: View): SemanticsNode? {
            if (view is ViewRootForTest) {
                fun visit(node: SemanticsNode): SemanticsNode? =
                    if (node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == placeholder } ||
                        node.config.getOrNull(SemanticsProperties.EditableText)?.text == placeholder) node
                    else node.children.firstNotNullOfOrNull(::visit)
                visit(view.semanticsOwner.unmergedRootSemanticsNode)?.let { return it }
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        ScreenReader.layout(activity.window.decorView)
        var node = find(activity.window.decorView) ?: error("no field \"$placeholder\": ${ScreenReader.texts(activity)}")
        while (node.config.getOrNull(SemanticsActions.SetText) == null) node = node.parent ?: error("\"$placeholder\" is no text field")
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ScreenReader.settle(300)
    }

    private fun await(activity: Activity, what: String, text: String) = TestBackend.awaitUntil(what) {
        ScreenReader.settle(200)
        ScreenReader.layout(activity.window.decorView)
        ScreenReader.texts(activity).any { text in it }
    }

    @Test
    fun aUserSubmitsTheirNameAndIdNumberAndIsVerified() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs", "我的")
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab's verification entry", "实名认证")
        ScreenReader.click(activity, "实名认证")
        await(activity, "the verification form", "提交认证")

        type(activity, "与身份证上的姓名一致", "陈静")
        // A wrong check digit: the server refuses it and the page says why.
        type(activity, "18 位身份证号", "110105194912310021")
        ScreenReader.click(activity, "提交认证")
        await(activity, "the refusal", "身份证号格式不正确")
        type(activity, "110105194912310021", "11010519491231002x")
        ScreenReader.click(activity, "提交认证")
        await(activity, "the verified status", "已完成实名认证")

        // The page shows the server's masked record; the server keeps the name and the ID number (upper-cased).
        val texts = ScreenReader.texts(activity)
        assert(texts.any { "陈*" in it } && texts.any { "110***********002X" in it }) { texts.toString() }
        val stored = TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "identity_verifications", "u-player-2")
            ?: error("the server stored no verification")
        assertEquals("陈静", stored.get("real_name").asString)
        assertEquals("11010519491231002X", stored.get("id_card").asString)
        assertEquals(true, TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "users", "u-player-2")?.get("identity_verified")?.asBoolean)
    }
}
