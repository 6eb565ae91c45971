/*
 * Publishes a diary with the most photos its picker takes and checks that the stored post keeps
 * all of them. The server starts once for the class and the player gets a saved city. The test
 * then feeds the gallery result as a multi-item ClipData, walks the four steps and counts the
 * stored media ids.
 */
package com.cyrovia.app.feature.diary

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.cyrovia.app.ProfileSteps
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a diary of nine photos, the most the picker takes, is published with all nine beside its card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DiaryNinePhotosStartTest {
    companion object {
        /**
         * Every store read and write in this class uses this one database id.
         */
        private const val DB = HomeHandlers.DATABASE_ID

        @BeforeClass @JvmStatic
        fun startServer() {
            // Runs once before any test in the class; each test then signs in with
            // TestBackend("u-player-2").
            TestBackend.start()
            // The player's city, saved in their profile.
            TestBackend.server.store.update(DB, "users", "u-player-2", JsonObject().apply {
                // The location is written as a nested object with province, city and district
                // under the user's document.
                add("location", JsonObject().apply { addProperty("province", "上海市"); addProperty("city", "上海市"); addProperty("district", "徐汇区") })
            })
        }
    }

    @Test
    fun aDiaryOfNinePhotosKeepsThemAll() {
        TestBackend("u-player-2")
        val activity = ProfileSteps.open("打球日记")
        await(activity, "the diary's first step") { "1/4 选照片" in it }

        // The gallery answers with nine photos.
        val photos = List(9) { i -> Uri.fromFile(File(activity.cacheDir, "court-$i.jpg").apply {
            // Each file is a real 40×30 JPEG, not an empty file.
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }) }
        ScreenReader.click(activity, "添加照片")
        // Clicking 添加照片 must start an activity for a result. null means none started, and error
        // fails the test with that message.
        val picker = shadowOf(activity).nextStartedActivityForResult ?: error("the gallery did not open")
        // newRawUri holds the first photo and the other eight are added as items, so the clip
        // carries nine URIs.
        val clip = ClipData.newRawUri(null, photos.first()).apply { photos.drop(1).forEach { addItem(ClipData.Item(it)) } }
        // The photos come back in clipData, the shape of a multi-select result, not in the
        // intent's data.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        // 9/9 means nine photos taken of the nine allowed.
        await(activity, "the nine photos added") { "照片 9/9（第一张是封面）" in it }

        ScreenReader.click(activity, "下一步")
        await(activity, "the template step") { "2/4 选模板" in it }
        ScreenReader.click(activity, "下一步")
        await(activity, "the text step") { "3/4 写日记" in it }
        // The consent box is ticked before the next 下一步 that leads to the publish step.
        ScreenReader.click(activity, "照片中如有他人，我已征得对方同意")
        ScreenReader.click(activity, "下一步")
        await(activity, "the publish step") { "4/4 发布与分享" in it }
        ScreenReader.click(activity, "发布到动态")
        await(activity, "the diary published") { "已发布到动态" in it }

        // single() with this predicate fails unless the store holds exactly one diary post.
        val post = TestBackend.server.store.documents(DB, "posts").single { it.get("post_type")?.asString == "diary" }
        // The card and the nine photos, each a stored media file.
        val media = post.getAsJsonArray("media_ids").map { it.asString }
        // 10 media ids are the card plus the nine photos.
        assertEquals(10, media.size)
        // Every id must resolve to a stored media_files document.
        assertEquals(10, media.count { TestBackend.server.store.find(DB, "media_files", it) != null })
    }
}
