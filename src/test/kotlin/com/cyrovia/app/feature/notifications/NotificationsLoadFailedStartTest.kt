package com.cyrovia.app.feature.notifications

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: notifications that can't be loaded, with none on the screen yet, say so. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class NotificationsLoadFailedStartTest : FromStart() {
    @Test
    fun aFailedFirstLoadShowsItsMessage() {
        TestBackend("u-host-1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "消息" in it }
        ScreenReader.click(activity, "消息")
        await(activity, "the messages tab's 通知") { texts -> texts.any { "通知" in it } }
        // The server goes away before the notifications are asked for.
        TestBackend.server.shutdown()
        ScreenReader.click(activity, "通知")
        await(activity, "the failed load's message") { "通知加载失败,请稍后重试" in it }
    }
}
