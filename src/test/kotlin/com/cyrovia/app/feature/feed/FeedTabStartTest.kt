/*
 * Acting as u-host-1, the test launches `MainActivity`, waits for the 发现 tab and opens it. It then
 * waits until some on-screen text contains a seeded post's line. The test passes once that text
 * appears within the await's polling.
 */
package com.cyrovia.app.feature.feed

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: the feed tab shows the posts on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FeedTabStartTest : FromStart() {
    @Test
    fun theFeedTabShowsTheServersPosts() {
        TestBackend("u-host-1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "发现" in it }
        ScreenReader.click(activity, "发现")
        // The test uses a containment check on every text because the post's line may be part of a
        // longer text node.
        await(activity, "the posts in the feed tab") { t -> t.any { "New strings, much better spin today" in it } }
    }
}
