/*
 * Follows a post's author from end to end as u-player-2. It goes from the 发现 feed to Lin's profile
 * and taps the follow button. It then waits until the store holds a follows document from
 * u-player-2 to u-host-1. Finally it returns to the 我的 tab, where the following count and list
 * must show him. Screen and server are checked in turn, so each wait guards the step after it.
 */
package com.cyrovia.app.feature.profile

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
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
import standin.handlers.HomeHandlers

/** From the start: a user follows a post's author from his profile, and the profile tab's 关注 list shows him. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FollowListStartTest : FromStart() {
    @Test
    fun aUserFollowsAnAuthorAndFindsHimInTheFollowingList() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { texts -> "发现" in texts }
        ScreenReader.click(activity, "发现")
        await(activity, "Lin's post in the feed") { texts -> "Lin" in texts }
        ScreenReader.click(activity, "Lin")
        // Zero followers here is the baseline against which 1粉丝 after the tap is compared.
        await(activity, "Lin's profile") { texts -> "私信" in texts && "[0粉丝]" in texts }
        // The follow button, below the counts (whose 关注 label comes first).
        var button = ScreenReader.nodes(activity).last { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "关注" } }
        // The text node need not carry the click action itself, so the search climbs parents until
        // one does. A root without one makes parent!! throw.
        while (button.config.getOrNull(SemanticsActions.OnClick) == null) button = button.parent!!
        button.config[SemanticsActions.OnClick].action!!.invoke()
        await(activity, "the follow taken") { texts -> "已关注" in texts && "[1粉丝]" in texts }
        TestBackend.awaitUntil("the server keeps the follow") {
            TestBackend.server.store.documents(HomeHandlers.DATABASE_ID, "follows")
                .any { it.get("follower_id")?.asString == "u-player-2" && it.get("followee_id")?.asString == "u-host-1" }
        }

        ScreenReader.click(activity, "返回")
        await(activity, "the bottom tabs again") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the following count") { texts -> "[1关注]" in texts }
        ScreenReader.click(activity, "1关注")
        // Requiring 我的 to be absent lets the wait pass only after the list has replaced the
        // profile tab, whose bottom tabs show that text.
        await(activity, "Lin in the following list") { texts -> "Lin" in texts && "已关注" in texts && "我的" !in texts }
    }
}
