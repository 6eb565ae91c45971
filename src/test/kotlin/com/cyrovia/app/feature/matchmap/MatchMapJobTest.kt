package com.cyrovia.app.feature.matchmap

import app.coroutine.MatchRemoteDataSource
import com.cyrovia.app.TestBackend
import com.cyrovia.app.data.appwrite.AppwriteModule
import com.cyrovia.app.data.repository.DeviceLocationSource
import com.cyrovia.app.data.repository.MatchRepositoryImpl
import com.cyrovia.app.model.MatchMapBounds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The match map: moving the map loads the pins of the visible area from the back end. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MatchMapJobTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestBackend.start()
    }

    /** The view model with the repositories that the app's DI code hands it (SwitchingProvider 12, 13, 27). */
    private fun viewModel(): MatchMapViewModel {
        val backend = TestBackend()
        val source = MatchRemoteDataSource(backend.caller, AppwriteModule.provideAccount(backend.client), AppwriteModule.provideFunctions(backend.client))
        return MatchMapViewModel(MatchRepositoryImpl(source), DeviceLocationSource(backend.context))
    }

    @Test
    fun pinsOfTheVisibleAreaComeFromTheServer() {
        val vm = viewModel()
        // Xuhui only: the seeded Pudong match lies east of this area.
        vm.onBoundsChanged(MatchMapBounds(north = 31.21, south = 31.10, east = 121.50, west = 121.40))
        TestBackend.awaitUntil("loading the pins") { !vm.uiState.value.isLoading && !vm.uiState.value.isRefreshing }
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
