/*
 * Adds photos to a new post in two batches of five and checks that both the page and the stored
 * post keep nine. The test grants permissions and sets the location property, signs in, and
 * reaches the new-post page through 发现 → 同城. It hands each batch straight to the photo selector's
 * result listener. Then it publishes and counts the post's media ids in the store.
 */
package com.cyrovia.app.feature.feed

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a user picks five photos twice for a new post; the page and the stored post keep the first nine. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CreatePostPhotosStartTest : FromStart() {
    @Test
    fun aPostKeepsAtMostNinePhotos() {
        // Sets the standin.location system property to a latitude,longitude pair before the
        // backend and the activity start.
        System.setProperty("standin.location", "39.9042,116.4074")
        // Location and media read permissions are granted on the application before the activity
        // is built.
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        // Signs in as u-player-2 before the activity is built.
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { texts -> "发现" in texts }
        ScreenReader.click(activity, "发现")
        await(activity, "the feed tab") { texts -> "同城" in texts }
        ScreenReader.click(activity, "同城")
        // The 同城 page is empty at first, so its 发动态 entry is what is awaited.
        await(activity, "the empty 同城 page") { texts -> "发动态" in texts }
        ScreenReader.click(activity, "发动态")
        await(activity, "the new-post page") { texts -> "[添加照片或视频]" in texts }
        // The post text is typed first, and the stored post is later found by this text.
        ScreenReader.type(activity, "分享你的网球生活…", "Sunday at Chaoyang Park")

        // The gallery (PictureSelector's own activity) hands back five photos, twice.
        repeat(2) { round ->
            ScreenReader.click(activity, "添加照片或视频")
            // Each file name carries the round, so the second batch does not overwrite the first
            // batch's files.
            val photos = List(5) { i -> File(activity.cacheDir, "court-$round-$i.jpg").apply {
                outputStream().use { Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            } }
            activity.runOnUiThread {
                SelectorProviders.getInstance().selectorConfig.onResultCallListener
                    .onResult(ArrayList(photos.map { LocalMedia.generateLocalMedia("file://" + it.absolutePath, "image/jpeg") }))
            }
            // Waits for a while after each batch before the next click.
            ScreenReader.settle(1_000)
        }
        // 5 + 5 = 10 picked photos, but nine 移除 tiles remain and the add tile is gone once the
        // limit is reached.
        await(activity, "nine photos and no add tile") { texts -> texts.count { it == "[移除]" } == 9 && "[添加照片或视频]" !in texts }
        ScreenReader.click(activity, "发布")
        // The new-post page has closed (no 发动态) and the post shows on 同城.
        await(activity, "the new post on the 同城 page") { texts -> "发动态" !in texts && "Sunday at Chaoyang Park" in texts }

        val stored = TestBackend.server.store.documents(HomeHandlers.DATABASE_ID, "posts")
            .single { it.get("content_text")?.asString == "Sunday at Chaoyang Park" }
        // The stored post has 9 media ids, not the 10 photos picked.
        assertEquals(9, stored.getAsJsonArray("media_ids").size())
    }
}
