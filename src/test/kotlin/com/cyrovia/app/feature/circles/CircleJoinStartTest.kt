package com.cyrovia.app.feature.circles

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: on the feed tab's circles page a user opens an open circle and joins it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleJoinStartTest : FromStart() {
    @Test
    fun aUserOpensACircleAndJoinsIt() {
        TestBackend("u-player-2")
        val activity = CircleSteps.openSeededCircle()
        awaitText(activity, "the circle's detail", "申请加入")
        assertTrue(ScreenReader.texts(activity).toString(), "1 人" in ScreenReader.texts(activity))

        ScreenReader.click(activity, "申请加入")
        TestBackend.awaitUntil("the join dialog") {
            ScreenReader.settle(200)
            dialogButton("发送申请") != null
        }
        dialogButton("发送申请")!!.config[SemanticsActions.OnClick].action!!.invoke()
        // The members section lists the new member; the join button is gone.
        awaitText(activity, "the circle as a member", "2 人")
        assertTrue(ScreenReader.texts(activity).toString(), "Chen" in ScreenReader.texts(activity))
        assertFalse(ScreenReader.texts(activity).toString(), "申请加入" in ScreenReader.texts(activity))

        val memberships = TestBackend.server.store.documents("69213bf90008f76dea4c", "circle_members")
            .filter { it.get("circle_id")?.asString == "c-seed-1" && it.get("user_id")?.asString == "u-player-2" }
        assertTrue(memberships.toString(), memberships.single().get("status").asString == "active")
    }

    /**
     * The clickable node labelled [label] in the topmost dialog window: a Compose Dialog is a window of its own, which
     * ScreenReader (the activity's window only) doesn't see.
     */
    private fun dialogButton(label: String): SemanticsNode? {
        val root = ScreenReader.windows().lastOrNull() ?: return null
        ScreenReader.layout(root)
        var node = ScreenReader.nodes(root).firstOrNull { label in it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
            ?: return null
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: return null
        return node
    }
}
