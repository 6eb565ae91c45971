/*
 * Exercises the match view models directly, without an activity, against a test server started
 * once for the class. Each test seeds its own match under a distinct id. It builds the view model
 * with the collaborators the app would use and drives it through its public actions. It polls
 * uiState with awaitUntil until the async work settles, then checks both the state and the
 * server's documents. The three paths are a join and leave from the detail screen, the my-matches
 * lists with a reconfirm answer, and feedback for a co-player after a checked-in match.
 */
package com.cyrovia.app.ui.detail

import androidx.lifecycle.SavedStateHandle
import app.coroutine.MatchRemoteDataSource
import app.feature.match.VenueSearch
import app.match.ui.BarAction
import app.ui.compose2.FeedbackStatus
import com.cyrovia.app.TestBackend
import com.cyrovia.app.data.appwrite.AppwriteModule
import com.cyrovia.app.data.repository.AppwriteAuthRepository
import com.cyrovia.app.data.repository.AppwriteInviteRepository
import com.cyrovia.app.data.repository.DeviceLocationSource
import com.cyrovia.app.data.repository.MatchDataLoader
import com.cyrovia.app.data.repository.MatchRepositoryImpl
import com.cyrovia.app.data.repository.WeChatShareRepository
import com.cyrovia.app.feature.feedback.PlayerFeedbackViewModel
import com.cyrovia.app.feature.mymatches.MyMatchesViewModel
import com.cyrovia.app.match.ui.JoinConfirmDialog
import com.google.gson.JsonObject
import java.time.OffsetDateTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The match jobs: joining and leaving from the detail screen, my matches with a reconfirm answer, rating co-players. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MatchJobsTest {
    companion object {
        private const val DB = "69213bf90008f76dea4c"

        @BeforeClass @JvmStatic
        fun startServer() = TestBackend.start()
    }

    /**
     * A repository is built per backend, so its calls go out with whatever session that
     * TestBackend carries.
     */
    private fun repository(backend: TestBackend) =
        MatchRepositoryImpl(MatchRemoteDataSource(backend.caller, AppwriteModule.provideAccount(backend.client), AppwriteModule.provideFunctions(backend.client)))

    /** A match of u-host-1's starting startOffsetHours from now, with the given members (checked in when said). */
    private fun seedMatch(id: String, capacity: Int, startOffsetHours: Long, members: List<String>, checkedIn: Boolean = false) {
        val store = TestBackend.server.store
        // For example, startOffsetHours = -2 gives a match that began two hours ago and, with
        // end_time three hours after start, ends one hour from now.
        val start = OffsetDateTime.now().plusHours(startOffsetHours)
        store.create(DB, "matches", id, JsonObject().apply {
            addProperty("creator_id", "u-host-1")
            addProperty("title", "Test rally $id")
            addProperty("city_code", "990000")
            addProperty("venue_name", "Test courts")
            addProperty("start_time", start.toString())
            addProperty("end_time", start.plusHours(3).toString())
            addProperty("participant_capacity", capacity)
            addProperty("status", "open")
        })
        members.forEach { user ->
            store.create(DB, "match_members", null, JsonObject().apply {
                addProperty("match_id", id)
                addProperty("user_id", user)
                addProperty("role", if (user == "u-host-1") "host" else "member")
                addProperty("status", "joined")
                if (checkedIn) addProperty("checkin_status", "success")
            })
        }
    }

    /** The detail view model with what the app's DI code hands it (ViewModelFactory case 34). */
    private fun detail(backend: TestBackend, matchId: String): MatchDetailViewModel {
        val account = AppwriteModule.provideAccount(backend.client)
        val accounts = AppwriteAuthRepository(account, AppwriteModule.provideDatabases(backend.client), backend.caller, backend.session)
        // The current user is fetched before the view model exists, and getOrThrow fails the setup
        // at once if that call fails.
        runBlocking { accounts.fetchCurrentUser().getOrThrow() }
        return MatchDetailViewModel(
            SavedStateHandle(mapOf("matchId" to matchId, "source" to "list")), repository(backend), accounts,
            AppwriteInviteRepository(backend.client, backend.caller), WeChatShareRepository(backend.context),
            DeviceLocationSource(backend.context), VenueSearch(backend.context),
        )
    }

    @Test
    fun aPlayerJoinsAMatchFromItsDetailAndLeavesIt() {
        // Capacity 3 with only the host seeded leaves room for the player, and starting two days
        // ahead keeps the match in the future.
        seedMatch("m-job-join", capacity = 3, startOffsetHours = 48, members = listOf("u-host-1"))
        val vm = detail(TestBackend("u-player-2"), "m-job-join")
        TestBackend.awaitUntil("loading the match") { !vm.uiState.value.loading }
        assertNull(vm.uiState.value.error)
        assertEquals(1, vm.uiState.value.detail?.participantCount)
        assertEquals(listOf("u-host-1"), vm.uiState.value.detail?.members?.map { it.userId })

        // Join first opens JoinConfirmDialog; only confirmJoin sends the request.
        vm.onBarAction(BarAction.Join)
        assertEquals(JoinConfirmDialog, vm.uiState.value.dialog)
        vm.confirmJoin()
        // The join clears busy, then reloads the match.
        TestBackend.awaitUntil("joining") { vm.uiState.value.busy == null && vm.uiState.value.detail?.currentUserStatus == "joined" }
        val joined = vm.uiState.value.detail!!
        assertTrue(vm.uiState.value.joinedSuccess)
        assertEquals(2, joined.participantCount)
        assertEquals("joined", joined.currentUserStatus)

        vm.confirmLeave()
        TestBackend.awaitUntil("leaving") { vm.uiState.value.busy == null }
        // The count is back to 1 after leaving: the host is again the only member.
        assertEquals(1, vm.uiState.value.detail?.participantCount)
        assertEquals(null, vm.uiState.value.detail?.members?.firstOrNull { it.userId == "u-player-2" })
    }

    @Test
    fun myMatchesListsWhatIJoinedAndKeepsMyReconfirmAnswer() {
        // u-player-2 is a member but not the creator, so the match belongs in the joined list
        // only.
        seedMatch("m-job-mine", capacity = 4, startOffsetHours = 24, members = listOf("u-host-1", "u-player-2"))
        val vm = MyMatchesViewModel(repository(TestBackend("u-player-2")))
        TestBackend.awaitUntil("loading my matches") {
            // A page above zero on both lists means each has loaded at least once; waiting on one
            // list alone could read the other while it is still empty.
            vm.uiState.value.joinedList.page > 0 && vm.uiState.value.initiatedList.page > 0
        }
        val state = vm.uiState.value
        assertTrue(state.joinedList.matches.any { it.matchId == "m-job-mine" })
        // The creator flag splits the two lists: every initiated entry is the user's own, and no
        // joined entry is.
        assertTrue(state.initiatedList.matches.all { it.isCreator })
        assertTrue(state.joinedList.matches.none { it.isCreator })

        vm.reconfirmYes("m-job-mine")
        // reconfirmingMatchId returns to null when the answer finishes. After that, the list entry
        // and the member document must both read confirmed.
        TestBackend.awaitUntil("answering the reconfirm") { vm.uiState.value.reconfirmingMatchId == null }
        assertEquals("confirmed", vm.uiState.value.joinedList.matches.single { it.matchId == "m-job-mine" }.myReconfirmStatus)
        val member = TestBackend.server.store.documents(DB, "match_members")
            .single { it.get("match_id").asString == "m-job-mine" && it.get("user_id").asString == "u-player-2" }
        assertEquals("confirmed", member.get("reconfirm_status").asString)
    }

    @Test
    fun aCheckedInPlayerRatesTheirCoPlayer() {
        // The match started two hours ago with both members checked in, so feedback can be given,
        // as the IDLE phase below expects.
        seedMatch("m-job-rated", capacity = 4, startOffsetHours = -2, members = listOf("u-host-1", "u-player-2"), checkedIn = true)
        val vm = PlayerFeedbackViewModel(MatchDataLoader(TestBackend("u-player-2").caller))
        vm.open("m-job-rated")
        TestBackend.awaitUntil("loading the form") { vm.uiState.value.phase != FeedbackStatus.LOADING }
        assertEquals(FeedbackStatus.IDLE, vm.uiState.value.phase)
        // The partner list leaves out the user giving feedback, so only the host remains.
        assertEquals(listOf("u-host-1"), vm.uiState.value.form?.partners?.map { it.userId })

        vm.toggleTag("u-host-1", "punctual")
        vm.setPlayAgain("u-host-1", true)
        vm.submit()
        // submitting turns false once the send finishes; the stored document is then found by its
        // match id.
        TestBackend.awaitUntil("submitting") { !vm.uiState.value.submitting }
        val stored = TestBackend.server.store.documents(DB, "player_feedback").single { it.get("match_id").asString == "m-job-rated" }
        assertEquals("u-host-1", stored.get("to_user").asString)
        assertEquals(listOf("punctual"), stored.getAsJsonArray("tags").map { it.asString })

        // Opened again, the form shows what was sent.
        vm.open("m-job-rated")
        // After a second open, the reloaded form must show the tag and the play-again answer sent
        // above.
        TestBackend.awaitUntil("reloading the form") { vm.uiState.value.phase == FeedbackStatus.IDLE }
        assertEquals(setOf("punctual"), vm.uiState.value.selections["u-host-1"]?.tags)
        assertEquals(true, vm.uiState.value.selections["u-host-1"]?.playAgain)
    }
}
