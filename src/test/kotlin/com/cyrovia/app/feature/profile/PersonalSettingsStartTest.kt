package com.cyrovia.app.feature.profile

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.type
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a user changes their nickname from the profile tab's 编辑资料, and the server keeps it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PersonalSettingsStartTest : FromStart() {
    @Test
    fun aUserRenamesThemselves() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab's edit entry") { "编辑资料" in it }
        ScreenReader.click(activity, "编辑资料")
        // The form opens filled from the server's profile.
        await(activity, "the filled form") { "保存" in it && "Chen" in it }

        type(activity, "Chen", "陈小明")
        ScreenReader.click(activity, "保存")

        // A saved profile returns to the profile tab, which shows the new name.
        await(activity, "the profile tab with the new name") { "陈小明" in it && "保存" !in it }
        val user = TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "users", "u-player-2") ?: error("no user document")
        assertEquals("陈小明", user.get("nickname").asString)
    }
}
