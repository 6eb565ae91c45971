/*
 * Tests circle loading below the UI, with view models and repositories wired by hand to the
 * TestBackend server, which is started once for the class. One test creates a circle through
 * CreateCircleViewModel and finds its id in the store by name. It then loads the circle through
 * CircleDetailViewModel, first as the creator and then as another user, and checks role, status
 * and member list. The other test seeds thirty extra active members and checks that getMembers
 * returns all of them together with the existing one.
 */
package com.cyrovia.app.feature.circles

import androidx.lifecycle.SavedStateHandle
import app.circles.ui.CircleSuccessState
import app.coroutine.MatchRemoteDataSource
import circleui.CreateCircleUiState
import com.cyrovia.app.TestBackend
import com.cyrovia.app.data.appwrite.AppwriteModule
import com.cyrovia.app.data.repository.AppwriteInviteRepository
import com.cyrovia.app.data.repository.CircleRepository
import com.cyrovia.app.data.repository.DocumentRepository
import com.cyrovia.app.data.repository.MatchRepositoryImpl
import com.cyrovia.app.data.repository.WeChatShareRepository
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Viewing a circle: what its owner and a stranger see of it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CircleDetailJobTest {
    companion object {
        /**
         * The tests reach TestBackend.server statically, so this single start before the first
         * test serves every test in the class.
         */
        @BeforeClass @JvmStatic
        fun startServer() = TestBackend.start()
    }

    /**
     * Each call builds a fresh CircleRepository over the given backend's client, session and
     * context, with a DocumentRepository on the client's databases, so each user id gets its own
     * repository.
     */
    private fun circles(backend: TestBackend) =
        CircleRepository(backend.client, backend.session, DocumentRepository(AppwriteModule.provideDatabases(backend.client), backend.caller), backend.context)

    /** The view model with what the app's DI code hands it (ViewModelFactory case 5). */
    private fun detail(backend: TestBackend, circleId: String) = CircleDetailViewModel(
        circles(backend),
        MatchRepositoryImpl(MatchRemoteDataSource(backend.caller, AppwriteModule.provideAccount(backend.client), AppwriteModule.provideFunctions(backend.client))),
        AppwriteInviteRepository(backend.client, backend.caller),
        WeChatShareRepository(backend.context),
        backend.session,
        SavedStateHandle(mapOf("circleId" to circleId)),
    )

    @Test
    fun theOwnerSeesTheCircleWithThemselvesAsOwnerAndAStrangerIsNoMember() {
        // Two TestBackend instances are built for the same user here, one feeding the repository
        // and one supplying the session.
        val create = CreateCircleViewModel(circles(TestBackend("u-host-1")), TestBackend("u-host-1").session)
        create.createCircle("Riverside rallies", "Evenings by the river")
        // The test polls uiState until it becomes Success before reading the store, so the circle
        // document exists by the lookup below.
        TestBackend.awaitUntil("creating the circle") { create.uiState.value is CreateCircleUiState.Success }
        // The new circle is found in the store by its name, and single fails on zero or several
        // matches.
        val circleId = TestBackend.server.store.documents("69213bf90008f76dea4c", "circles")
            .single { it.get("name")?.asString == "Riverside rallies" }.get("\$id").asString

        val owner = detail(TestBackend("u-host-1"), circleId)
        TestBackend.awaitUntil("loading the circle") { owner.uiState.value is CircleSuccessState }
        val seen = owner.uiState.value as CircleSuccessState
        assertEquals("Riverside rallies", seen.circle.name)
        assertEquals("owner", seen.userRole)
        // A freshly created circle is expected to list only its creator, so members has size 1.
        assertEquals(1, seen.members.size)

        val stranger = detail(TestBackend("u-player-2"), circleId)
        TestBackend.awaitUntil("loading the circle") { stranger.uiState.value is CircleSuccessState }
        val strangerSees = stranger.uiState.value as CircleSuccessState
        // A user with no membership is expected to get userStatus none and a null userRole.
        assertEquals("none", strangerSees.userStatus)
        assertNull(strangerSees.userRole)
    }

    @Test
    fun aCircleOfThirtyMembersListsThemAll() {
        val db = "69213bf90008f76dea4c"
        // Each of the 30 users gets a users document with a nickname and an active membership in
        // c-seed-1.
        for (i in 1..30) {
            TestBackend.server.store.create(db, "users", "u-m-$i", JsonObject().apply { addProperty("user_id", "u-m-$i"); addProperty("nickname", "M$i") })
            TestBackend.server.store.create(db, "circle_members", null, JsonObject().apply {
                addProperty("circle_id", "c-seed-1"); addProperty("user_id", "u-m-$i"); addProperty("status", "active")
            })
        }
        // 31 is the 30 memberships added above plus the one the seeded circle already has; all of
        // them must come back from the single getMembers call.
        assertEquals(31, runBlocking { circles(TestBackend("u-host-1")).getMembers("c-seed-1") }.size)
    }
}
