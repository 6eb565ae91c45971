package com.cyrovia.app.feature.feed

import android.Manifest
import android.app.Application
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a user in a city with no posts yet writes the first one from the feed's 同城 page; the server stores it and the page shows it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CreatePostStartTest : FromStart() {
    @Test
    fun aUserPublishesTheFirstPostOfHisCity() {
        // The player stands in Beijing and lets the app locate him: a post carries its author's city.
        System.setProperty("standin.location", "39.9042,116.4074")
        shadowOf(RuntimeEnvironment.getApplication() as Application)
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { texts -> "发现" in texts }
        ScreenReader.click(activity, "发现")
        await(activity, "the feed tab") { texts -> "同城" in texts }
        ScreenReader.click(activity, "同城")
        await(activity, "the empty 同城 page") { texts -> "同城还没有动态" in texts && "发动态" in texts }
        ScreenReader.click(activity, "发动态")
        await(activity, "the new-post page") { texts -> "发动态" in texts && "发布" in texts }

        ScreenReader.type(activity, "分享你的网球生活…", "Anyone for doubles at Chaoyang Park?")
        ScreenReader.click(activity, "发布")
        // A published post returns to the feed (the new-post page, titled 发动态, closes), which reloads the page and shows it.
        await(activity, "the new post on the 同城 page") { texts -> "发动态" !in texts && "Anyone for doubles at Chaoyang Park?" in texts }

        val stored = TestBackend.server.store.documents(HomeHandlers.DATABASE_ID, "posts")
            .single { it.get("content_text")?.asString == "Anyone for doubles at Chaoyang Park?" }
        assertEquals("u-player-2", stored.get("author_id").asString)
        assertEquals("110100", stored.get("city_code").asString)
        assertEquals("public", stored.get("visibility").asString)
    }
}
