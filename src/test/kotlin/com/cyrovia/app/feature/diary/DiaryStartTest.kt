/*
 * Walks 我的 → 打球日记 to publish a diary linked to a past match, then checks the stored post and the
 * share guide. The class setup starts the server once and seeds a completed match, the player's
 * city and both members' check-ins. The test links the match, feeds one photo through the gallery
 * result and types a note into the field tagged diary_note. It then publishes and reads the post
 * from the store. Last, it registers a launchable app so the share guide can open it, and checks
 * the started intents.
 */
package com.cyrovia.app.feature.diary

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import java.io.File
import java.time.Instant
import java.time.temporal.ChronoUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: 我的 → 打球日记, a past match picked, a photo and a note, published; the server stores the diary post. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DiaryStartTest {
    companion object {
        private const val DB = HomeHandlers.DATABASE_ID

        @BeforeClass @JvmStatic
        fun startServer() {
            // The server starts before any seeding, and the seeding below writes into its store.
            TestBackend.start()
            // A match three days ago that Lin hosted and the player joined; both checked in at the court.
            val start = Instant.now().minus(3, ChronoUnit.DAYS)
            // The match lies three days back and ended two hours after its start, with status
            // completed, so it is a past match for the picker.
            TestBackend.server.store.create(DB, "matches", "m-diary-1", JsonObject().apply {
                addProperty("creator_id", "u-host-1"); addProperty("title", "Saturday rally"); addProperty("district", "Xuhui")
                addProperty("venue_name", "Xujiahui Tennis Center"); addProperty("start_time", start.toString())
                addProperty("end_time", start.plus(2, ChronoUnit.HOURS).toString()); addProperty("participant_capacity", 4)
                // The stored post's city_code is later checked against this same value.
                addProperty("status", "completed"); addProperty("city_code", "310100")
            })
            // The player's city, saved in their profile.
            TestBackend.server.store.update(DB, "users", "u-player-2", JsonObject().apply {
                // The player's location is a nested object under the user's document.
                add("location", JsonObject().apply { addProperty("province", "上海市"); addProperty("city", "上海市"); addProperty("district", "徐汇区") })
            })
            // The host is Lin (u-host-1); the player, u-player-2, is an ordinary member.
            listOf("u-host-1" to "host", "u-player-2" to "member").forEach { (user, role) ->
                TestBackend.server.store.create(DB, "match_members", null, JsonObject().apply {
                    addProperty("match_id", "m-diary-1"); addProperty("user_id", user); addProperty("role", role)
                    // Both members are joined and checked in on time.
                    addProperty("status", "joined"); addProperty("checkin_status", "on_time")
                })
            }
        }
    }

    @Test
    fun aDiaryOfAPastMatchIsPublished() {
        // Signs in as the member, who is the diary's author in the checks below.
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab") { "打球日记" in it }
        ScreenReader.click(activity, "打球日记")
        await(activity, "the diary's first step") { "1/4 选照片" in it }

        ScreenReader.click(activity, "关联球局")
        await(activity, "the past match in the picker") { "Saturday rally" in it }
        ScreenReader.click(activity, "Saturday rally")
        // 选择球局 must be gone and the title shown, so the page itself now carries the linked match.
        await(activity, "the match linked") { "选择球局" !in it && "Saturday rally" in it }

        // The gallery answers with one photo.
        val photo = File(activity.cacheDir, "court.jpg")
        // A real 40×30 JPEG is written to the cache so the gallery result points at an actual
        // image.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ScreenReader.click(activity, "添加照片")
        val picker = shadowOf(activity).nextStartedActivityForResult ?: error("the gallery did not open")
        // The gallery is opened with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // A single photo comes back as the intent's data, with no clipData.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        await(activity, "the photo added") { "照片 1/9（第一张是封面）" in it }

        ScreenReader.click(activity, "下一步")
        await(activity, "the template step") { "2/4 选模板" in it }
        ScreenReader.click(activity, "下一步")
        await(activity, "the text step") { "3/4 写日记" in it }
        // generateSequence(n) { it.parent } yields the node and each ancestor until parent is
        // null. Any node nested under the diary_note tag therefore matches.
        ScreenReader.type(activity, "Long rallies, my backhand held up", 500) { n -> generateSequence(n) { it.parent }.any { it.config.getOrNull(SemanticsProperties.TestTag) == "diary_note" } }
        ScreenReader.click(activity, "照片中如有他人，我已征得对方同意")
        ScreenReader.click(activity, "下一步")
        await(activity, "the publish step") { "4/4 发布与分享" in it }
        ScreenReader.click(activity, "发布到动态")
        await(activity, "the diary published") { "已发布到动态" in it }

        val posts = TestBackend.server.store.documents(DB, "posts").filter { it.get("post_type")?.asString == "diary" }
        // The message prints the diary posts found when there are not exactly one.
        assertEquals(posts.toString(), 1, posts.size)
        val post = posts.single()
        assertEquals("u-player-2", post.get("author_id").asString)
        assertEquals("m-diary-1", post.get("match_id").asString)
        assertEquals("310100", post.get("city_code").asString)
        // The content joins the match title and the typed note with a newline.
        assertEquals("Saturday rally\nLong rallies, my backhand held up", post.get("content_text").asString)
        // The card and the photo, each a stored media file.
        val media = post.getAsJsonArray("media_ids").map { it.asString }
        // 2 media ids are the card and the one photo.
        assertEquals(2, media.size)
        // Every id must resolve to a stored media_files document.
        assertTrue(media.all { TestBackend.server.store.find(DB, "media_files", it) != null })

        // The share step offers 小红书: the card is saved to the album and the guide opens the installed app.
        val xhs = android.content.ComponentName("com.xingin.xhs", "com.xingin.xhs.Launcher")
        // Registers an activity with a MAIN/LAUNCHER filter, so the package manager reports the
        // share app as installed.
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(xhs)
            addIntentFilterForActivity(xhs, android.content.IntentFilter(android.content.Intent.ACTION_MAIN)
                .apply { addCategory(android.content.Intent.CATEGORY_LAUNCHER) })
        }
        ScreenReader.click(activity, "发到小红书")
        // The guide's text states that the card is saved.
        ScreenReader.awaitWindows("the 小红书 guide") { "卡片已保存，打开小红书选择它即可发布" in it }
        ScreenReader.clickInWindows("打开小红书")
        // Drains every activity started so far; generateSequence stops at the first null.
        val started = generateSequence { shadowOf(activity.application).nextStartedActivity }.toList()
        // component is null for implicit intents, and ?. keeps those from matching.
        assertTrue(started.toString(), started.any { it.component?.packageName == "com.xingin.xhs" })
    }
}
