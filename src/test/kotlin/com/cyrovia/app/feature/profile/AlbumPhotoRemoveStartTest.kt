/*
 * Launches the app as u-player-2, deletes one of two album photos through the 我的 tab, the photo
 * sheet and its confirm dialog, then checks both the screen and the server's stored album. The
 * user document is seeded before the activity is built, so the profile's first load already holds
 * both URLs.
 */
package com.cyrovia.app.feature.profile

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.scrollTo
import com.cyrovia.app.TestBackend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: the 我的 tab shows the user's two album photos; the user deletes the first, the server keeps the other. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AlbumPhotoRemoveStartTest : FromStart() {
    @Test
    fun aUserRemovesAnAlbumPhoto() {
        TestBackend("u-player-2")
        val store = TestBackend.server.store
        // The order of the two URLs matters: the final assertion expects the second one to be the
        // photo left.
        val first = "https://media.example/album/u-player-2/1.jpg"
        val second = "https://media.example/album/u-player-2/2.jpg"
        store.update(HomeHandlers.DATABASE_ID, "users", "u-player-2", JsonObject().apply {
            add("album", JsonArray().apply { add(first); add(second) })
        })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        scrollTo(activity, "[相册照片]")
        await(activity, "the two album photos") { it.count { text -> text == "[相册照片]" } == 2 }
        ScreenReader.click(activity, "相册照片")
        ScreenReader.awaitWindows("the photo sheet") { "删除" in it }
        // 删除 is tapped twice: this tap is the sheet's entry, and the next one is the confirm
        // dialog's button.
        ScreenReader.clickInWindows("删除")
        ScreenReader.awaitWindows("the confirm dialog") { "删除这张照片？" in it }
        ScreenReader.clickInWindows("删除")
        await(activity, "one album photo left") { it.count { text -> text == "[相册照片]" } == 1 }
        // The screen can update before the server holds the change, so the store is polled, and
        // settle(200) lets pending work run between checks.
        TestBackend.awaitUntil("the server's album") {
            ScreenReader.settle(200)
            store.find(HomeHandlers.DATABASE_ID, "users", "u-player-2")?.getAsJsonArray("album")?.size() == 1
        }
        // The count alone would also pass if the wrong photo were removed, so the remaining URL is
        // compared too.
        assertEquals(listOf(second), store.find(HomeHandlers.DATABASE_ID, "users", "u-player-2")!!.getAsJsonArray("album").map { it.asString })
    }
}
