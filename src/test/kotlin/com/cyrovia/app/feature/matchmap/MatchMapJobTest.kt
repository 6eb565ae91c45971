package com.cyrovia.app.feature.matchmap

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.auth.AppwriteFunctionCaller
import app.auth.SessionManager
import app.coroutine.MatchRemoteDataSource
import app.dalvotra.MyCirclesCache
import app.messages.cache.ChatFileStore
import app.messages.cache.ChatListCache
import app.profile.MyPostsCacheStore
import app.trainingplan.TrainingPlansCache
import com.cyrovia.app.data.appwrite.AppwriteModule
import com.cyrovia.app.data.repository.DeviceLocationSource
import com.cyrovia.app.data.repository.MatchRepositoryImpl
import com.cyrovia.app.model.MatchMapBounds
import kotlinx.serialization.json.Json
import notifications.NotificationsCacheReader
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer

/** The match map: moving the map loads the pins of the visible area from the back end. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MatchMapJobTest {
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = StandInServer.start()
            server.routeHosts()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.shutdown()
    }

    /** The view model with the repositories that the app's DI code hands it (SwitchingProvider 1-14, 27). */
    private fun viewModel(): MatchMapViewModel {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val json = Json { ignoreUnknownKeys = true }
        val session = SessionManager(
            context, ChatListCache(context, json), ChatFileStore(context, json), NotificationsCacheReader(context, json),
            MyCirclesCache(context, json), TrainingPlansCache(context, json), MyPostsCacheStore(context, json),
        )
        val client = AppwriteModule.provideAppwriteClient(context, session)
        val functions = AppwriteModule.provideFunctions(client)
        val source = MatchRemoteDataSource(AppwriteFunctionCaller(session, functions), AppwriteModule.provideAccount(client), functions)
        return MatchMapViewModel(MatchRepositoryImpl(source), DeviceLocationSource(context))
    }

    private fun MatchMapViewModel.awaitLoaded() {
        val deadline = System.currentTimeMillis() + 15_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            val state = uiState.value
            if (!state.isLoading && !state.isRefreshing) return
            Thread.sleep(50)
        } while (System.currentTimeMillis() < deadline)
        error("the map's pins did not load")
    }

    @Test
    fun pinsOfTheVisibleAreaComeFromTheServer() {
        val vm = viewModel()
        // Xuhui only: the seeded Pudong match lies east of this area.
        vm.onBoundsChanged(MatchMapBounds(north = 31.21, south = 31.10, east = 121.50, west = 121.40))
        vm.awaitLoaded()
        val state = vm.uiState.value
        assertNull(state.errorMessage)
        assertEquals(listOf("m-seed-1"), state.matches.map { it.matchId })
        assertEquals("Lin", state.matches.single().creatorNickname)
        assertEquals(2, state.matches.single().remainingSlots)

        // Tapping a pin selects it; tapping it again clears the selection.
        vm.selectMatch("m-seed-1")
        assertEquals("m-seed-1", vm.uiState.value.selectedMatch?.matchId)
        vm.selectMatch("m-seed-1")
        assertNull(vm.uiState.value.selectedMatchId)
    }
}
