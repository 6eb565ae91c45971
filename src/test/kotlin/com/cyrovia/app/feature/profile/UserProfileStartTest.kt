package com.cyrovia.app.feature.profile

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.clickInWindows
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Functions
import standin.handlers.HomeHandlers

/** From the start: the user opens a follower from their profile tab, sees the follower's profile, follows back and greets him. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class UserProfileStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            // Lin follows the player from his own phone.
            val body = JsonObject().apply { addProperty("targetUserId", "u-player-2"); addProperty("action", "follow") }
            Functions.execute(TestBackend.server, "tm-follow-toggle", JsonObject().apply { addProperty("body", body.toString()) }, "u-host-1")
        }
    }

    @Test
    fun aFollowersProfileShowsTheirPostsFollowsBackAndGreets() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.settle()
        await(activity, "the bottom tabs") { t -> t.any { "我的" in it } }
        ScreenReader.click(activity, "我的")
        await(activity, "the followers count") { t -> t.any { "[1粉丝]" in it } }
        ScreenReader.click(activity, "1粉丝")
        await(activity, "Lin in the followers list") { t -> t.any { "Lin" in it } }
        ScreenReader.click(activity, "Lin")
        await(activity, "Lin's post on his profile") { t -> t.any { "Evening doubles at Xujiahui" in it } }
        ScreenReader.click(activity, "回关")
        await(activity, "the mutual follow") { t -> t.any { "互相关注" in it } }
        // The button turns at once; the server's answer may come a moment later.
        TestBackend.awaitUntil("the server keeps the follow") {
            TestBackend.server.store.documents(HomeHandlers.DATABASE_ID, "follows")
                .any { it.get("follower_id")?.asString == "u-player-2" && it.get("followee_id")?.asString == "u-host-1" }
        }
        // A greeting from the profile's invite sheet; its notice shows and stays a moment.
        clickInWindows("约 TA 打一场")
        awaitWindows("the invite sheet") { "只打个招呼" in it }
        clickInWindows("只打个招呼")
        awaitWindows("the greeting's notice") { "招呼已发出，等 TA 回复吧" in it }
        ScreenReader.settle(1_000)
        assertTrue(ScreenReader.windowTexts().toString(), "招呼已发出，等 TA 回复吧" in ScreenReader.windowTexts())
    }
}
