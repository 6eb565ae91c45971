/*
 * Runs a coach through a student's page to top up lessons and then undo it, checking the screen
 * and the backend store after each step. Each click waits for the next screen first, so the steps
 * follow the app's navigation in order. The store is checked only after the balance text has
 * changed.
 */
package com.cyrovia.app.feature.coach

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: a coach tops up a student's lessons (记一笔 → 买课 10) on the student's page, then reverts it (撤销). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CoachStudentLedgerStartTest : FromStart() {
    @Test
    fun aCoachTopsUpAndRevertsLessons() {
        val activity = CoachSteps.workbench()
        ScreenReader.click(activity, "学员")
        await(activity, "the coach's students") { "Chen" in it }
        ScreenReader.click(activity, "Chen")
        // 剩余课时 0 fixes the starting balance, so the later 10 can only come from the entry this
        // test writes.
        await(activity, "Chen's page") { "剩余课时 0" in it && "记一笔" in it }
        ScreenReader.click(activity, "记一笔")
        awaitWindows("the ledger dialog") { "买课" in it && "保存" in it }
        // The amount goes into the dialog's field at index 0, and the store check below expects a
        // delta of this same 10.
        CoachSteps.typeInDialog(activity, 0, "10")
        ScreenReader.clickInWindows("保存")
        await(activity, "the topped-up balance") { "剩余课时 10" in it && "买课" in it }
        val store = TestBackend.server.store
        // single() fails on zero entries or on more than one, so it also shows that saving wrote
        // exactly one ledger entry.
        val entry = store.documents(CoachSteps.db, "lesson_ledger").single()
        assertEquals(10, entry.get("delta").asInt)
        assertEquals("u-player-2", entry.get("user_id").asString)

        ScreenReader.click(activity, "撤销")
        await(activity, "the reverted balance") { "剩余课时 0" in it && "+10（已撤销）" in it }
        // The undo adds an opposite entry of -10 and keeps the first. Sorting gives [-10, 10]
        // whatever order the store returns them in.
        assertEquals(listOf(-10, 10), store.documents(CoachSteps.db, "lesson_ledger").map { it.get("delta").asInt }.sorted())
    }
}
