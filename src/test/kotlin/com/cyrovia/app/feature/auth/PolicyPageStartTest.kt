package com.cyrovia.app.feature.auth

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.TestBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: the user agreement opened from the consent dialog is shown alone, and closing it brings the dialog back. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PolicyPageStartTest : FromStart() {
    @Test
    fun thePolicyPageOpensWithoutTheDialogOverIt() {
        TestBackend()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the login screen") { "手机号登录" in it }
        ScreenReader.click(activity, "登录")
        awaitWindows("the consent dialog") { "同意并继续" in it }
        ScreenReader.clickInWindows("用户协议")
        // The page's title bar is a second 用户协议 on the screen, and no dialog stands over it.
        awaitWindows("the user agreement alone") { texts -> texts.count { it == "用户协议" } == 2 && "同意并继续" !in texts }
        activity.onBackPressedDispatcher.onBackPressed()
        awaitWindows("the consent dialog again") { "同意并继续" in it }
    }
}
