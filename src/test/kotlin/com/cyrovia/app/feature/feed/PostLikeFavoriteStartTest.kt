package com.cyrovia.app.feature.feed

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a post's page likes and favourites it; the server stores both, and 我的收藏 then lists it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PostLikeFavoriteStartTest : FromStart() {
    @Test
    fun aPostIsLikedAndFavouritedAndShowsInMyFavourites() {
        TestBackend("u-host-1")
        val post = "New strings, much better spin today"
        val activity = FeedSteps.openPost(post)
        await(activity, "the post's page") { texts -> "动态详情" in texts && "[点赞]" in texts && "[收藏]" in texts }
        // The page reloads the post from the server (which counts this view, 3 seeded) and then its comments (none):
        // the reload lands first, or it would take the like back on screen.
        await(activity, "the post reloaded") { texts -> texts.any { "4 次浏览" in it } && "还没有评论，说点什么吧" in texts }

        ScreenReader.click(activity, "点赞")
        await(activity, "the post liked") { texts -> "[取消点赞]" in texts }
        ScreenReader.click(activity, "收藏")
        await(activity, "the post favourited") { texts -> "[取消收藏]" in texts }
        val store = TestBackend.server.store
        // The server keeps the rows first and counts them after: both are waited for.
        TestBackend.awaitUntil("the like and the favourite stored and counted") {
            listOf("post_likes", "post_favorites").all { rows ->
                store.documents(HomeHandlers.DATABASE_ID, rows).any { it.get("post_id")?.asString == "p-seed-2" && it.get("user_id")?.asString == "u-host-1" }
            } && store.find(HomeHandlers.DATABASE_ID, "posts", "p-seed-2")?.get("favorite_count")?.asInt == 1
        }
        assertTrue(store.find(HomeHandlers.DATABASE_ID, "posts", "p-seed-2").toString().contains("\"favorite_count\":1"))

        ScreenReader.click(activity, "返回")
        await(activity, "the bottom tabs again") { texts -> "我的" in texts }
        ScreenReader.click(activity, "我的")
        ScreenReader.scrollTo(activity, "我的收藏")
        ScreenReader.click(activity, "我的收藏")
        await(activity, "the post among my favourites") { texts -> "我的收藏" in texts && texts.any { post in it } }
    }
}
