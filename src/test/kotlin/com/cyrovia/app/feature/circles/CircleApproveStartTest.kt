/*
 * Walks the approval path end to end as u-host-1. The seeded circle is switched to approval, and a
 * pending join_requests document for u-player-2 is created straight in the store. The owner then
 * opens settings and the 入圈申请 tab and taps 通过. The test polls the store until the request's status
 * is approved, then expects the success toast and the empty-list text. It also expects exactly one
 * active membership for that user in c-seed-1 and a member_count of 2.
 */
package com.cyrovia.app.feature.circles

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: the owner of a circle that needs approval opens its settings, sees a pending request and approves it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleApproveStartTest : FromStart() {
    @Test
    fun theOwnerApprovesAJoinRequest() {
        TestBackend("u-host-1")
        val store = TestBackend.server.store
        val db = "69213bf90008f76dea4c"
        // Chen applied to the circle, which now needs approval.
        store.update(db, "circles", "c-seed-1", JsonObject().apply { addProperty("join_policy", "approval") })
        val request = store.create(db, "join_requests", null, JsonObject().apply {
            addProperty("circle_id", "c-seed-1")
            addProperty("user_id", "u-player-2")
            addProperty("message", "Free on Saturdays")
            addProperty("status", "pending")
        }).get("\$id").asString

        val activity = CircleSteps.openSeededCircle()
        CircleSteps.openSettings(activity)
        awaitText(activity, "the circle's settings", "入圈申请")
        ScreenReader.click(activity, "入圈申请")
        awaitText(activity, "the pending request", "Free on Saturdays")
        // The applicant must appear by display name, not by id; the screen's texts are passed as
        // the failure message so a miss prints what was shown.
        assertTrue(ScreenReader.texts(activity).toString(), "Chen" in ScreenReader.texts(activity))

        ScreenReader.click(activity, "通过")
        // The store is polled with ScreenReader.settle(200) before each check, which lets the UI
        // run between rounds.
        TestBackend.awaitUntil("the approval on the server") {
            ScreenReader.settle(200)
            store.find(db, "join_requests", request)!!.get("status").asString == "approved"
        }
        awaitText(activity, "the approval's toast", "已通过 Chen 的申请")
        awaitText(activity, "the emptied requests", "暂无待处理的申请")
        val memberships = store.documents(db, "circle_members")
            .filter { it.get("circle_id")?.asString == "c-seed-1" && it.get("user_id")?.asString == "u-player-2" }
        // single() fails when the approval wrote no membership or more than one, so a duplicate
        // membership is caught as well as a missing one.
        assertEquals(memberships.toString(), "active", memberships.single().get("status").asString)
        assertEquals(2, store.find(db, "circles", "c-seed-1")!!.get("member_count").asInt)
    }
}
