/*
 * Seeds two ready image files and a post that references both. It then opens the post's page from
 * the feed and finds the first picture by its semantics: clickable, with no text, and 720 px
 * square. It triggers that node's click action and waits for a window showing 1/2, meaning the
 * preview opened at the first of two pictures.
 */
package com.cyrovia.app.feature.feed

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.TestBackend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a picture on a post's page opens the full-screen preview at that picture. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PostImagePreviewStartTest : FromStart() {
    @Test
    fun aPostsPictureOpensThePreview() {
        TestBackend("u-player-2")
        val store = TestBackend.server.store
        // The media ids are fixed so that the post below can list them in `media_ids`, in this
        // order.
        listOf("m-court-1", "m-court-2").forEach { id ->
            store.create(HomeHandlers.DATABASE_ID, "media_files", id, JsonObject().apply {
                addProperty("owner_id", "u-host-1"); addProperty("type", "image"); addProperty("status", "ready")
                addProperty("url", "https://media.courtapp.example/$id.png")
            })
        }
        store.create(HomeHandlers.DATABASE_ID, "posts", null, JsonObject().apply {
            addProperty("author_id", "u-host-1"); addProperty("content_text", "Two photos from the new courts")
            add("media_ids", JsonArray().apply { add("m-court-1"); add("m-court-2") })
            addProperty("visibility", "public"); addProperty("status", "active"); addProperty("created_at", 1797990000L)
        })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { texts -> "发现" in texts }
        ScreenReader.click(activity, "发现")
        await(activity, "the post in the feed tab") { texts -> texts.any { "Two photos from the new courts" in it } }
        ScreenReader.click(activity, "Two photos from the new courts")
        await(activity, "the post's page") { texts -> "动态详情" in texts }
        // The pictures are the page's clickable 240dp squares without text.
        val picture = ScreenReader.nodes(activity).first {
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null &&
                it.size.width == 720 && it.size.height == 720
        }
        // The picture has no text for `ScreenReader.click` to match, so the test invokes its
        // `OnClick` action directly. The `!!` fails the test if the action is missing.
        picture.config[SemanticsActions.OnClick].action!!.invoke()
        // The preview opens in its own window, so the test reads it with `awaitWindows`.
        awaitWindows("the preview at the first picture") { "1/2" in it }
    }
}
