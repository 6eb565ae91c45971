package com.cyrovia.app.feature.matchmap

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.MapView
import com.huawei.hms.maps.model.LatLng
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start: home's map button opens the match map, which loads the open matches inside the map's view; a tap on
 * a match's pin shows that match.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MatchMapStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            // An open match in Beijing, far outside the Shanghai view the map opens on.
            TestBackend.server.store.create("69213bf90008f76dea4c", "matches", "m-map-beijing", JsonObject().apply {
                addProperty("title", "Beijing doubles")
                addProperty("status", "open")
                addProperty("creator_id", "u-host-1")
                addProperty("start_time", "2026-12-22T19:00:00+08:00")
                addProperty("participant_capacity", 4)
                addProperty("latitude", 39.90)
                addProperty("longitude", 116.40)
            })
        }
    }

    @Test
    fun theMapLoadsTheMatchesInViewAndAPinTapShowsItsMatch() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "球局" in it }
        ScreenReader.click(activity, "球局")
        ScreenReader.click(activity, "地图")
        // The two seeded Shanghai matches are in view; the Beijing one is not.
        await(activity, "the matches in view") { "2 个可加入球局" in it }
        assertFalse(ScreenReader.texts(activity).toString(), "3 个可加入球局" in ScreenReader.texts(activity))

        // The pin of the match whose card isn't shown: Morning singles (m-seed-2) or Evening doubles (m-seed-1).
        val (title, position) = if ("Morning singles" in ScreenReader.texts(activity)) "Evening doubles" to LatLng(31.19, 121.43)
            else "Morning singles" to LatLng(31.22, 121.55)
        fun find(view: View): MapView? = view as? MapView ?: (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        val mapView = find(activity.window.decorView)!!
        var map: HuaweiMap? = null
        mapView.getMapAsync { map = it }
        ScreenReader.settle(200)
        val pin = map!!.projection.toScreenLocation(position)
        val y = pin.y - 20 * activity.resources.displayMetrics.density
        val now = SystemClock.uptimeMillis()
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pin.x.toFloat(), y, 0))
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, pin.x.toFloat(), y, 0))
        await(activity, "the tapped match") { title in it }
    }
}
