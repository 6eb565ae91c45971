/*
 * Walks u-player-2 to the create-circle form and answers the gallery request that the avatar
 * button starts, using a small file in the cache directory. It names the circle, turns the public
 * switch off and submits. It then checks three things in the store: the circle is not public, its
 * join_policy is invite_only, and its avatar_file_id names a media_files document of type image.
 */
package com.cyrovia.app.feature.circles

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.ScreenReader.nodes
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * From the start: a user creates a private circle with an avatar picked from the gallery; the avatar goes through the
 * image worker and the circle is stored invite-only with it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CreatePrivateCircleStartTest : FromStart() {
    @Test
    fun aUserCreatesAPrivateCircleWithAnAvatar() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        awaitText(activity, "the profile tab", "我的球圈")
        ScreenReader.click(activity, "我的球圈")
        awaitText(activity, "my circles, still empty", "还没加入球圈")
        ScreenReader.click(activity, "创建球圈")
        awaitText(activity, "the create form", "球圈名称")

        // The gallery (an outside app) hands back the picked picture.
        val uri = Uri.fromFile(File(activity.cacheDir, "avatar.jpg").apply { writeBytes(ByteArray(256) { it.toByte() }) })
        ScreenReader.click(activity, "添加球圈头像")
        // Robolectric records the activity started for a result. The test answers that request
        // itself with RESULT_OK and the file's URI as data, as a gallery app would.
        val pick = shadowOf(activity).nextStartedActivityForResult ?: error("no gallery opened")
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        // Waiting for 点击更换头像 confirms that the form took the picture before the other fields are
        // filled.
        awaitText(activity, "the picked avatar", "点击更换头像")

        // The first node with a SetText action is taken as the name field.
        nodes(activity).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Night owls"))
        ScreenReader.settle(500)
        // The public switch, on by default, is turned off.
        nodes(activity).first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // Both pauses let the name and the switch's new state reach the form before submit is
        // pressed.
        ScreenReader.settle(500)
        // The last node reading 创建球圈 is taken, because the form's title carries the same text. The
        // loop then climbs to the first ancestor with a click action.
        var submit = nodes(activity).last { "创建球圈" in it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
        while (submit.config.getOrNull(SemanticsActions.OnClick) == null) submit = submit.parent!!
        submit.config[SemanticsActions.OnClick].action!!.invoke()

        await(activity, "the return to my circles") { "我的球圈" in it && "Night owls" in it && "球圈名称" !in it }
        val store = TestBackend.server.store
        val circle = store.documents(CircleSteps.DB, "circles").single { it.get("name")?.asString == "Night owls" }
        assertEquals(false, circle.get("is_public").asBoolean)
        assertEquals("invite_only", circle.get("join_policy").asString)
        // The error message includes the whole circle document, so a missing or unknown avatar id
        // shows what was stored.
        val media = store.find(CircleSteps.DB, "media_files", circle.get("avatar_file_id").asString) ?: error("avatar not stored: $circle")
        assertEquals("image", media.get("type").asString)
    }
}
