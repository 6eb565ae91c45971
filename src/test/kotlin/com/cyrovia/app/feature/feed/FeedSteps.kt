package com.cyrovia.app.feature.feed

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import org.robolectric.Robolectric

/** The steps the post tests share: from the start, 发现 → the feed's [post], opened. */
object FeedSteps {
    fun openPost(post: String): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { texts -> "发现" in texts }
        ScreenReader.click(activity, "发现")
        await(activity, "the post in the feed tab") { texts -> texts.any { post in it } }
        ScreenReader.click(activity, ScreenReader.texts(activity).first { post in it })
        return activity
    }
}
