/*
 * As u-player-2, deletes the seeded circle so there is nothing to list, then launches MainActivity
 * and goes to 发现 and then 球圈. It checks that 还没有球圈 appears and that 创建球圈 opens a form showing 球圈名称
 * and 添加球圈头像.
 */
package com.cyrovia.app.feature.circles

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: with no circle to list, the circles page offers 创建球圈, which opens the create form. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CirclePlazaCreateStartTest : FromStart() {
    @Test
    fun anEmptyPlazaOffersCreatingACircle() {
        TestBackend("u-player-2")
        // The circle is deleted before the activity is built, so the first load of the circles
        // page already finds none.
        TestBackend.server.store.delete(CircleSteps.DB, "circles", "c-seed-1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitText(activity, "the bottom tabs", "发现")
        ScreenReader.click(activity, "发现")
        // The 球圈 page is reached under 发现, so both taps are made and in this order.
        ScreenReader.click(activity, "球圈")
        awaitText(activity, "the empty circles page", "还没有球圈")
        ScreenReader.click(activity, "创建球圈")
        await(activity, "the create form") { "球圈名称" in it && "添加球圈头像" in it }
    }
}
