package com.cyrovia.app.feature.feed

import android.Manifest
import android.app.Application
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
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

/** From the start: a user writes a post from the feed tab's new-post button; the server stores it and the feed shows it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CreatePostStartTest : FromStart() {
    @Test
    fun aUserPublishesAPostAndSeesItInTheFeed() {
        // The player stands in Shanghai and lets the app locate him: a post carries its author's city.
        System.setProperty("standin.location", "31.2304,121.4737")
        shadowOf(RuntimeEnvironment.getApplication() as Application)
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { texts -> "发现" in texts }
        ScreenReader.click(activity, "发现")
        await(activity, "the feed tab") { texts -> texts.any { "Evening doubles" in it } }
        // The tab row's new-post button is an icon without a label, at the row's right end.
        val newPost = ScreenReader.nodes(activity).filter { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && !ScreenReader.holds(n) {
                it.config.getOrNull(SemanticsProperties.Text) != null || it.config.getOrNull(SemanticsProperties.ContentDescription) != null
            }
        }.minWith(compareBy({ it.boundsInRoot.top }, { -it.boundsInRoot.right }))
        newPost.config[SemanticsActions.OnClick].action!!.invoke()
        await(activity, "the new-post page") { texts -> "发动态" in texts && "发布" in texts }

        ScreenReader.type(activity, "分享你的网球生活…", "Looking for a hitting partner this Sunday")
        ScreenReader.click(activity, "发布")
        // A published post returns to the feed, which reloads and shows it.
        await(activity, "the new post in the feed") { texts -> "发动态" !in texts && "Looking for a hitting partner this Sunday" in texts }

        val stored = TestBackend.server.store.documents(HomeHandlers.DATABASE_ID, "posts")
            .single { it.get("content_text")?.asString == "Looking for a hitting partner this Sunday" }
        assertEquals("u-player-2", stored.get("author_id").asString)
        assertEquals("310100", stored.get("city_code").asString)
        assertEquals("public", stored.get("visibility").asString)
    }
}
