/*
 * Builds CreateMatchViewModel straight from repositories over TestBackend's client, with no
 * screen, and drives its setters to cover two publish cases. In the first, a doubles form whose
 * player count is never raised (the UI test presses + to reach four) is held at the PeopleLevel
 * step without submitting. In the second, u-player-2 asks for a coach lesson, and the server's
 * refusal comes back as coachCertifyPrompt. The server is started once for the class.
 */
package com.cyrovia.app.feature.match

import androidx.lifecycle.SavedStateHandle
import app.coroutine.MatchRemoteDataSource
import app.feature.match.BookingMode
import app.feature.match.CostType
import app.feature.match.FormKind
import app.feature.match.VenueSearch
import com.cyrovia.app.TestBackend
import com.cyrovia.app.data.appwrite.AppwriteModule
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.repository.AppwriteAuthRepository
import com.cyrovia.app.data.repository.DashboardRepository
import com.cyrovia.app.data.repository.DeviceLocationSource
import com.cyrovia.app.data.repository.MatchRepositoryImpl
import com.cyrovia.app.data.repository.RegionRepository
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate

/** Publishing a match, the cases CreateMatchStartTest doesn't walk: a step's rule holds the form, the server refuses a coach lesson. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CreateMatchJobTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestBackend.start()
    }

    /** The view model with what the app's DI code hands it (SwitchingProvider 12, 13, 23, 26, 27, 43, 48). */
    private fun viewModel(backend: TestBackend): CreateMatchViewModel {
        val functions = AppwriteModule.provideFunctions(backend.client)
        val account = AppwriteModule.provideAccount(backend.client)
        val databases = AppwriteModule.provideDatabases(backend.client)
        // The single location source is shared by the view model and RegionRepository.
        val location = DeviceLocationSource(backend.context)
        // The arguments follow the view model's constructor order; SavedStateHandle() starts it
        // with no saved state.
        return CreateMatchViewModel(
            SavedStateHandle(),
            MatchRepositoryImpl(MatchRemoteDataSource(backend.caller, account, functions)),
            AppwriteAuthRepository(account, databases, backend.caller, backend.session),
            location,
            RegionRepository(backend.context, location),
            DashboardRepository(backend.caller),
            VenueSearch(backend.context),
            backend.context,
        )
    }

    @Test
    fun aDoublesMatchForTwoIsHeldAtTheSecondStep() {
        val vm = viewModel(TestBackend("u-host-1"))
        // Step one: no booked court, an area, a date three days on and 19:30.
        vm.setBookingMode(BookingMode.Unbooked)
        vm.setArea(LocationSelection("上海市", "上海市", "徐汇区"))
        vm.setDate(LocalDate.now().plusDays(3))
        vm.setClock(19, 30)
        // next() moves on to the people and level step, where the kind and cost are set.
        vm.next()
        vm.setKind(FormKind.Doubles)
        vm.setCostType(CostType.Free)
        vm.publish()
        // These are checked right after publish with no wait, so the hold has to be in place, and
        // no submit started, by the time publish returns.
        assertEquals(app.feature.match.BookingStep.PeopleLevel, vm.uiState.value.step)
        assertEquals(false, vm.uiState.value.submitting)
    }

    @Test
    fun anUncertifiedHostIsSentToCoachCertification() {
        // u-player-2 has no coach certificate, so the server refuses the coach lesson.
        val vm = viewModel(TestBackend("u-player-2"))
        vm.setBookingMode(BookingMode.Unbooked)
        vm.setArea(LocationSelection("上海市", "上海市", "徐汇区"))
        vm.setDate(LocalDate.now().plusDays(4))
        vm.setClock(10, 0)
        // next() is never called; the kind is set and published from the first step.
        vm.setKind(FormKind.Coach)
        vm.setCostType(CostType.Free)
        vm.publish()
        // The refusal arrives from the server, so it is polled for.
        TestBackend.awaitUntil("the server's refusal") { vm.uiState.value.coachCertifyPrompt != null }
        assertEquals("完成教练认证后才能发起教练课", vm.uiState.value.coachCertifyPrompt)
        // After the refusal the form is on PeopleLevel, the step where the kind is chosen.
        assertEquals(app.feature.match.BookingStep.PeopleLevel, vm.uiState.value.step)
    }
}
