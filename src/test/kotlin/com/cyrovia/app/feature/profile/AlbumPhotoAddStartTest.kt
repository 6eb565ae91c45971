/*
 * Adds an album photo for u-player-2 end to end. It grants media permissions and taps 添加照片 on 我的.
 * Instead of driving the gallery, it writes a small JPEG to the cache and hands it to the result
 * listener in PictureSelector's shared config on the UI thread. The app then uploads the photo.
 * The test checks that the user's stored album lists exactly the publicUrl of the single
 * media_files document the user owns.
 */
package com.cyrovia.app.feature.profile

import android.Manifest
import android.graphics.Bitmap
import android.os.Build
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.scrollTo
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

/** From the start: 我的 → 添加照片 picks a photo in the gallery; it is uploaded and saved into the album, which shows it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AlbumPhotoAddStartTest : FromStart() {
    @Test
    fun aPickedPhotoIsAddedToTheAlbum() {
        TestBackend("u-player-2")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        val store = TestBackend.server.store
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        scrollTo(activity, "添加照片")
        // "[相册照片]" absent means the album starts empty, so the photo shown later is the new one.
        await(activity, "the add tile") { "添加照片" in it && "[相册照片]" !in it }
        ScreenReader.click(activity, "添加照片")

        // The gallery (PictureSelector's own activity) hands back the picked photo.
        val photo = File(activity.cacheDir, "rally.jpg")
        photo.outputStream().use { Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The listener is called on the UI thread with a one-item list made from the file's URI
        // and its JPEG MIME type.
        activity.runOnUiThread {
            SelectorProviders.getInstance().selectorConfig.onResultCallListener
                .onResult(arrayListOf(LocalMedia.generateLocalMedia("file://" + photo.absolutePath, "image/jpeg")))
        }
        // Returns an empty list when the user document or its album array is absent, so the await
        // keeps polling instead of failing.
        fun album() = store.find(HomeHandlers.DATABASE_ID, "users", "u-player-2")?.getAsJsonArray("album")?.map { it.asString }.orEmpty()
        await(activity, "the photo saved and shown in the album") { album().size == 1 && "[相册照片]" in it }
        // single throws unless exactly one media_files document is owned by u-player-2, so two
        // uploads fail the test.
        val upload = store.documents(HomeHandlers.DATABASE_ID, "media_files").single { it.get("owner_id")?.asString == "u-player-2" }
        assertEquals(listOf(upload.get("publicUrl").asString), album())
    }
}
