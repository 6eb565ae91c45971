/*
 * Shows what happens when approving a join request fails on the membership write. The test seeds a
 * pending join_requests document for u-player-2 on an approval circle. It routes the
 * circle_members documents endpoint so that POST gets a 500 while every other method is answered
 * from the store. Then, as u-host-1, it approves the request from the settings' 入圈申请 list. It
 * expects a toast carrying the server's message, the request still pending, no membership for
 * u-player-2 and a member_count of 1.
 */
package com.cyrovia.app.feature.circles

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.TestBackend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Store

/** From the start: when Chen's membership cannot be written, the approval fails and his request stays pending. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleApproveFailStartTest : FromStart() {
    @Test
    fun aFailedMembershipWriteLeavesTheRequestPending() {
        TestBackend("u-host-1")
        val store = TestBackend.server.store
        val db = CircleSteps.DB
        store.update(db, "circles", "c-seed-1", JsonObject().apply { addProperty("join_policy", "approval") })
        // The created document's \$id is kept so the same request can be looked up again after the
        // failed approval.
        val request = store.create(db, "join_requests", null, JsonObject().apply {
            addProperty("circle_id", "c-seed-1")
            addProperty("user_id", "u-player-2")
            addProperty("message", "Free on Saturdays")
            addProperty("status", "pending")
        }).get("\$id").asString
        // The server takes no new membership (as on a server or network error); it still lists the memberships.
        TestBackend.server.route("api.courtapp.example", "/v1/databases/$db/collections/circle_members/documents") { recorded ->
            val response = MockResponse().setHeader("Content-Type", "application/json")
            // Only POST fails, so creating a membership gets a 500, and the body's message, Server
            // Error, is what the toast later shows after 审批失败：.
            if (recorded.method == "POST") return@route response.setResponseCode(500)
                .setBody("""{"message":"Server Error","code":500,"type":"general_unknown","version":"1.6.0"}""")
            // The recorded path holds only the path and query, so a scheme and the route's host
            // are prefixed to let toHttpUrl parse it.
            val url = ("https://api.courtapp.example" + recorded.path).toHttpUrl()
            // Gathers the values of every parameter whose name starts with queries, such as
            // queries[0] and queries[1], so that store.list applies the same filters the client
            // sent.
            val queries = url.queryParameterNames.filter { it.startsWith("queries") }.flatMap { url.queryParameterValues(it) }.filterNotNull()
            val (total, docs) = store.list(db, "circle_members", queries)
            // The listing is answered as total plus documents, with each stored document passed
            // through Store.public before being added.
            response.setBody(JsonObject().apply {
                addProperty("total", total)
                add("documents", JsonArray().apply { docs.forEach { add(Store.public(it)) } })
            }.toString())
        }

        val activity = CircleSteps.openSeededCircle()
        CircleSteps.openSettings(activity)
        awaitText(activity, "the circle's settings", "入圈申请")
        ScreenReader.click(activity, "入圈申请")
        awaitText(activity, "the pending request", "Free on Saturdays")
        ScreenReader.click(activity, "通过")
        awaitText(activity, "the failure's toast", "审批失败：Server Error")
        // The request must still be pending, which shows that a failed membership write does not
        // leave the request marked.
        assertEquals("pending", store.find(db, "join_requests", request)!!.get("status").asString)
        assertTrue(store.documents(db, "circle_members").none { it.get("user_id")?.asString == "u-player-2" })
        assertEquals(1, store.find(db, "circles", "c-seed-1")!!.get("member_count").asInt)
    }
}
