package com.cyrovia.app.feature.settings

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import com.cyrovia.app.FromStart
import com.cyrovia.app.ProfileSteps
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a user turns a notification switch off in 我的 → 设置, the server keeps it; reads the user agreement; then logs out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsStartTest : FromStart() {
    /** The switch in the row titled [label] (ScreenReader only clicks labelled nodes, and a switch has no label). */
    private fun switchOf(activity: Activity, label: String): SemanticsNode {
        fun toggle(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsProperties.ToggleableState) != null) node else node.children.firstNotNullOfOrNull(::toggle)
        fun find(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label }) node
            else node.children.firstNotNullOfOrNull(::find)
        fun walk(view: View): SemanticsNode? =
            (view as? ViewRootForTest)?.let { find(it.semanticsOwner.unmergedRootSemanticsNode) }
                ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { walk(group.getChildAt(it)) } }
        ScreenReader.layout(activity.window.decorView)
        var node = walk(activity.window.decorView) ?: error("no \"$label\" on the screen: ${ScreenReader.texts(activity)}")
        // The row's switch is the first one that follows its title under a common parent.
        while (true) {
            toggle(node)?.let { return it }
            val parent = node.parent ?: error("no switch by \"$label\"")
            parent.children.dropWhile { it.id != node.id }.drop(1).firstNotNullOfOrNull(::toggle)?.let { return it }
            node = parent
        }
    }

    @Test
    fun aUserTurnsOffMatchRemindersAndLogsOut() {
        val backend = TestBackend("u-player-2")
        val secret = backend.session.getSessionSecret()
        val activity = ProfileSteps.open("设置")
        await(activity, "the settings screen") { "退出登录" in it && "通知设置" in it }

        ScreenReader.click(activity, "通知设置")
        // The page syncs the switches from the server on opening; a tap before that lands would be taken back on screen.
        await(activity, "the notification switches, synced") { "球局提醒" in it && "会同步到你的账号" in it }
        assertEquals(ToggleableState.On, switchOf(activity, "球局提醒").config[SemanticsProperties.ToggleableState])
        switchOf(activity, "球局提醒").config[SemanticsActions.OnClick].action!!.invoke()
        val store = TestBackend.server.store
        TestBackend.awaitUntil("the server's switch") {
            ScreenReader.settle(200)
            store.find(HomeHandlers.DATABASE_ID, "notification_preferences", "u-player-2")
                ?.getAsJsonObject("preferences")?.get("match_enabled")?.asBoolean == false
        }
        await(activity, "the switch off") { switchOf(activity, "球局提醒").config[SemanticsProperties.ToggleableState] == ToggleableState.Off }

        ScreenReader.click(activity, "返回")
        await(activity, "the settings' first page") { "隐私与安全" in it }
        // Privacy holds the blocked users, loaded from the server (none for this user).
        ScreenReader.click(activity, "隐私与安全")
        await(activity, "the blocked users") { "黑名单" in it && "还没有拉黑的人" in it }
        ScreenReader.click(activity, "返回")
        // 协议与隐私说明 lists the agreements; 用户协议 shows the settings' user agreement alone, and back returns to the list.
        ScreenReader.click(activity, "协议与隐私说明")
        await(activity, "the agreements") { "用户协议" in it && "隐私政策" in it }
        ScreenReader.click(activity, "用户协议")
        await(activity, "the user agreement alone") { "用户协议" in it && "隐私政策" !in it }
        fun webView(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }
        assertEquals("https://media.app.example/docs/User_Agreement.html", shadowOf(webView(activity.window.decorView)).lastLoadedUrl)
        ScreenReader.click(activity, "返回")
        await(activity, "the agreements again") { "隐私政策" in it }
        ScreenReader.click(activity, "返回")
        await(activity, "the settings' first page") { "退出登录" in it }
        ScreenReader.click(activity, "退出登录")
        // The app shows login; the session is gone on the server and on the device.
        await(activity, "the login screen") { "手机号登录" in it }
        assertNull(TestBackend.server.accounts.session(secret))
        assertNull(backend.session.getUserId())
    }
}
