/*
 * Tests MyClassesViewModel on its own, built with a ClassActionRepository over the test backend's
 * caller. For u-player-2, the first test checks the loaded classes: the upcoming cs-seed-1 with
 * coach Lin, which can be left, and the past cs-seed-0. It then leaves the upcoming class and
 * waits until the reload empties that list. In the second test the host's sessions are deleted on
 * the server, and the load must end with an error and no classes.
 */
package com.cyrovia.app.feature.classes

import app.coach.ui2.AnalyticsLogger
import com.cyrovia.app.TestBackend
import com.cyrovia.app.data.repository.ClassActionRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** My classes (student side): the signed-in student's upcoming and past sessions, and leaving one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MyClassesJobTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestBackend.start()
    }

    /** The view model with what the app's DI code hands it (SwitchingProvider 37, 38). */
    private fun viewModel(backend: TestBackend) =
        MyClassesViewModel(ClassActionRepository(backend.caller), AnalyticsLogger())

    @Test
    fun aStudentSeesTheirClassesAndLeavesOne() {
        val vm = viewModel(TestBackend("u-player-2"))
        TestBackend.awaitUntil("loading my classes") { !vm.uiState.value.loading }
        val loaded = vm.uiState.value
        assertNull(loaded.error)
        assertEquals(listOf("cs-seed-1"), loaded.upcoming.map { it.matchId })
        assertEquals("Lin", loaded.upcoming.single().coach?.nickname)
        assertTrue(loaded.upcoming.single().canLeave)
        assertEquals(listOf("cs-seed-0"), loaded.past.map { it.matchId })

        // Leaving reloads the list, and the session is no longer among the student's classes.
        vm.leave(loaded.upcoming.single())
        // The wait ends only when no action is busy, no load is running and the upcoming list is
        // empty. That holds once the reload after leaving has finished.
        TestBackend.awaitUntil("leaving the class") { vm.uiState.value.busy == null && !vm.uiState.value.loading && vm.uiState.value.upcoming.isEmpty() }
        assertNull(vm.uiState.value.error)
    }

    @Test
    fun anEndedSessionIsRefusedAndTheErrorShows() {
        val backend = TestBackend("u-host-1")
        // The sessions are deleted after the backend is built but before the view model exists, so
        // its first load is refused.
        TestBackend.server.accounts.deleteSessions("u-host-1")
        val vm = viewModel(backend)
        TestBackend.awaitUntil("the refusal") { !vm.uiState.value.loading }
        assertTrue(vm.uiState.value.upcoming.isEmpty())
        assertTrue(vm.uiState.value.error != null)
    }
}
