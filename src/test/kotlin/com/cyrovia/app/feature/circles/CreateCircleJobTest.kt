/*
 * Drives CreateCircleViewModel directly, with no screen, over repositories built on the test
 * backend's client, session and caller. One test waits until the state leaves Idle and Loading,
 * then checks that the Success invite code matches the stored circle's invite_code. The other
 * checks that a blank name, and then a missing session, each end in an Error before anything
 * reaches the server.
 */
package com.cyrovia.app.feature.circles

import circleui.CreateCircleUiState
import com.cyrovia.app.TestBackend
import com.cyrovia.app.data.appwrite.AppwriteModule
import com.cyrovia.app.data.repository.CircleRepository
import com.cyrovia.app.data.repository.DocumentRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Creating a circle: the signed-in user names it and gets its invite code back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CreateCircleJobTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestBackend.start()
    }

    /** The view model with what the app's DI code hands it (SwitchingProvider 4, 15, 16). */
    private fun viewModel(backend: TestBackend): CreateCircleViewModel {
        // CircleRepository reads documents through this repository, and both use the same backend
        // client.
        val documents = DocumentRepository(AppwriteModule.provideDatabases(backend.client), backend.caller)
        return CreateCircleViewModel(CircleRepository(backend.client, backend.session, documents, backend.context), backend.session)
    }

    @Test
    fun aSignedInUserCreatesACircle() {
        val vm = viewModel(TestBackend("u-host-1"))
        vm.createCircle("Weekend doubles", "Saturday mornings in Xuhui")
        // The wait accepts any state other than Idle and Loading, so an Error also ends it and the
        // next assertion reports that state instead of timing out.
        TestBackend.awaitUntil("creating the circle") { vm.uiState.value.let { it != CreateCircleUiState.Idle && it != CreateCircleUiState.Loading } }
        val state = vm.uiState.value
        assertTrue("$state", state is CreateCircleUiState.Success)
        val code = (state as CreateCircleUiState.Success).inviteCode
        val stored = TestBackend.server.store.documents("69213bf90008f76dea4c", "circles").single { it.get("name")?.asString == "Weekend doubles" }
        assertEquals(stored.get("invite_code")?.asString, code)
    }

    @Test
    fun aBlankNameOrNoSessionIsRefusedBeforeTheNetwork() {
        // The backend has no user here, and the second call depends on that: its name is valid, so
        // only the missing session can refuse it.
        val vm = viewModel(TestBackend())
        vm.createCircle("  ", "")
        assertEquals(CreateCircleUiState.Error("球圈名称不能为空"), vm.uiState.value)
        vm.createCircle("Weekend doubles", "")
        assertEquals(CreateCircleUiState.Error("请先登录"), vm.uiState.value)
    }
}
