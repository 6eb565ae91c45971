package com.cyrovia.app.feature.home

import app.coroutine.MatchRemoteDataSource
import com.cyrovia.app.TestBackend
import com.cyrovia.app.data.appwrite.AppwriteModule
import com.cyrovia.app.data.repository.PartnerRepository
import com.cyrovia.app.data.repository.PlayIntentRepository
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate

/** The weekly "want to play" plan: the user picks days, saves them, sees them back, and cancels the week. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlayIntentJobTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestBackend.start()
    }

    /** The view model with the repository the app's DI code builds (SwitchingProvider 13, 28, 68); no discovery profile yet. */
    private fun viewModel(backend: TestBackend): PlayIntentViewModel {
        val source = MatchRemoteDataSource(
            backend.caller, AppwriteModule.provideAccount(backend.client), AppwriteModule.provideFunctions(backend.client),
        )
        val partner = PartnerRepository(backend.caller, source)
        return PlayIntentViewModel(PlayIntentRepository(source), partner)
    }

    @Test
    fun aUserSavesAndCancelsTheWeek() {
        val vm = viewModel(TestBackend("u-player-2"))
        val day = LocalDate.now().plusDays(2).toString()
        vm.load("310100", "上海")
        vm.openSheet()
        vm.toggleDraftDay(day)
        vm.submit()
        // The sheet closes once the server has taken the plan, and the week shows the saved day.
        TestBackend.awaitUntil("saving the week") { !vm.uiState.value.showSheet && day in vm.uiState.value.myDates }
        vm.cancelAll()
        TestBackend.awaitUntil("cancelling") {
            TestBackend.server.store.documents("69213bf90008f76dea4c", "match_play_intents")
                .any { it.get("user_id").asString == "u-player-2" && it.get("status").asString == "cancelled" }
        }
        vm.refresh()
        TestBackend.awaitUntil("reloading") { vm.uiState.value.myDates.isEmpty() }
    }
}
