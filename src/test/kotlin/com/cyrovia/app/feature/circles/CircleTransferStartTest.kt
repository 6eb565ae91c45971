package com.cyrovia.app.feature.circles

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: the owner long-presses a member on the circle's page and hands them the circle; the server stores the new owner. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleTransferStartTest : FromStart() {
    @Test
    fun theOwnerTransfersTheCircle() {
        TestBackend("u-host-1")
        val store = TestBackend.server.store
        val db = "69213bf90008f76dea4c"
        // Chen is the circle's second member.
        val row = CircleSteps.addChenAsMember()

        val activity = CircleSteps.openSeededCircle()
        awaitText(activity, "the circle's members", "Chen")

        // A long press on Chen opens the member's actions.
        var chen = ScreenReader.nodes(activity).first { "Chen" in it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
        while (chen.config.getOrNull(SemanticsActions.OnLongClick) == null) chen = chen.parent!!
        chen.config[SemanticsActions.OnLongClick].action!!.invoke()
        ScreenReader.awaitWindows("the member's actions") { "转让圈主" in it }
        ScreenReader.clickInWindows("转让圈主")
        ScreenReader.awaitWindows("the confirmation") { "转让圈主？" in it }
        ScreenReader.clickInWindows("转让")

        TestBackend.awaitUntil("the new owner on the server") {
            ScreenReader.settle(200)
            store.find(db, "circles", "c-seed-1")!!.get("creator_id").asString == "u-player-2"
        }
        assertEquals("owner", store.find(db, "circle_members", row)!!.get("role").asString)
        val mine = store.documents(db, "circle_members").single { it.get("user_id")?.asString == "u-host-1" }
        assertEquals("member", mine.get("role").asString)
        // Reloaded, the page no longer offers the owner's management hint.
        ScreenReader.await(activity, "the page as a member") { "Chen" in it && "长按成员头像可以移除成员、设为管理员" !in it }
    }
}
