/*
 * Sends a camera photo in a direct chat with Lin without a real camera. After ＋ and 拍摄, the test
 * writes a small JPEG into the cache and hands it straight to the picture selector's result
 * callback, in place of the camera activity's result. It then waits until the player's image
 * message is stored and nothing on screen reads 发送中. Finally, the message's media_url must equal
 * the publicUrl of the media_files document with the same media_id.
 */
package com.cyrovia.app.feature.messages

import android.Manifest
import android.graphics.Bitmap
import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** From the start: ＋ → 拍摄 opens the picture selector's camera; the photo it hands back is uploaded and sent as an image. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatCameraStartTest : FromStart() {
    @Test
    fun aCameraPhotoIsSentAsAnImage() {
        val chatId = ChatSteps.directChat()
        ChatSteps.send(chatId, "u-host-1", "Send me a photo of the court")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = ChatSteps.openChatWithLin("Send me a photo of the court")

        ScreenReader.click(activity, "＋")
        ScreenReader.clickInWindows("拍摄")
        // The selector's camera activity hands back the photo taken.
        val photo = File(activity.cacheDir, "court.jpg")
        // A 16 by 12 ARGB bitmap compressed as JPEG at quality 90 gives a real, decodable image
        // file.
        photo.outputStream().use { Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The callback is invoked on the UI thread, where the selector's result would arrive.
        activity.runOnUiThread {
            SelectorProviders.getInstance().selectorConfig.onResultCallListener
                .onResult(arrayListOf(LocalMedia.generateLocalMedia(photo.absolutePath, "image/jpeg")))
        }
        await(activity, "the image stored and sent") { texts ->
            ChatSteps.sentByPlayer(chatId).any { it.get("content_type")?.asString == "image" } && "发送中" !in texts
        }
        // single() also requires the photo to be the only message the player sent in this chat.
        val image = ChatSteps.sentByPlayer(chatId).single()
        val media = TestBackend.server.store.documents(ChatSteps.DB, "media_files").single { it.get("media_id")?.asString == image.get("media_id").asString }
        assertEquals(media.get("publicUrl").asString, image.get("media_url").asString)
    }
}
