/*
 * Merges a student row that has no account into an existing student, then checks the screen and
 * the store. Before the activity reaches the student list, the test writes a coach_students row
 * and a purchase under that row's id. After the merge the row must be gone and its ledger entry
 * must point at the target's user id.
 */
package com.cyrovia.app.feature.coach

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import java.time.OffsetDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: an added student (张三, 10 lessons bought) is merged into Chen, picked in the search picker; Chen's page shows the lessons. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CoachStudentMergeStartTest : FromStart() {
    @Test
    fun aCoachMergesAStudentIntoAnother() {
        val activity = CoachSteps.workbench()
        val store = TestBackend.server.store
        // coach_id u-host-1 is the coach these tests use, so 张三 appears in that coach's student
        // list.
        store.create(CoachSteps.db, "coach_students", "cs-1", JsonObject().apply {
            addProperty("coach_id", "u-host-1"); addProperty("display_name", "张三"); addProperty("billing", "package"); addProperty("status", "active")
        })
        // The purchase's user_id is the student row cs-1 and not a user account, so the 10 lessons
        // belong to 张三 until the merge.
        store.create(CoachSteps.db, "lesson_ledger", null, JsonObject().apply {
            addProperty("coach_id", "u-host-1"); addProperty("user_id", "cs-1"); addProperty("kind", "purchase")
            addProperty("delta", 10); addProperty("created_at", OffsetDateTime.now().toString())
        })
        ScreenReader.click(activity, "学员")
        await(activity, "the coach's students") { "张三" in it && "Chen" in it }
        ScreenReader.click(activity, "张三")
        // A balance of 10 here shows that the page counts the seeded purchase.
        await(activity, "张三's page") { "剩余课时 10" in it && "合并" in it }
        ScreenReader.click(activity, "合并")
        awaitWindows("the picker with Chen") { "合并到哪位学员" in it && "Chen" in it }
        ScreenReader.clickInWindows("Chen")
        // Chen started at 0 lessons, so 剩余课时 10 here can only be the moved purchase.
        await(activity, "Chen's page with the lessons") { "Chen" in it && "剩余课时 10" in it }
        // The merged student row is removed from coach_students.
        assertNull(store.find(CoachSteps.db, "coach_students", "cs-1"))
        // single() proves the one entry was moved to Chen's id and not copied: there is still only
        // one ledger entry.
        assertEquals("u-player-2", store.documents(CoachSteps.db, "lesson_ledger").single().get("user_id").asString)
    }
}
