package com.cyrovia.app.feature.auth

import android.app.Application
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import app.feedback.FunctionsGateway
import com.cyrovia.app.TestBackend
import com.cyrovia.app.data.appwrite.AppwriteModule
import com.cyrovia.app.data.repository.AppwriteDataSource
import com.cyrovia.app.data.repository.AuthRepository
import com.cyrovia.app.push.PushRegistrationManager
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Phone sign-in: a code is sent, the user agrees to the privacy policy and signs in with it. */
@RunWith(RobolectricTestRunner::class)
class LoginJobTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestBackend.start()
    }

    /** The view model with what the app's DI code hands it (ViewModelFactory case 33), in the app itself. */
    private fun viewModel(backend: TestBackend): LoginViewModel {
        val functions = AppwriteModule.provideFunctions(backend.client)
        val account = AppwriteModule.provideAccount(backend.client)
        val databases = AppwriteModule.provideDatabases(backend.client)
        return LoginViewModel(
            AuthRepository(backend.context, account, databases, functions),
            AppwriteDataSource(backend.context, functions, account, databases, backend.session),
            PushRegistrationManager(backend.context, backend.caller, backend.session),
            backend.session,
            FunctionsGateway(backend.session, functions),
            ApplicationProvider.getApplicationContext<Application>(),
        )
    }

    /** Runs [block] and returns the sign-in code that the stand-in server printed meanwhile (no SMS is sent). */
    private fun codeSentDuring(phone: String, block: () -> Unit): String {
        val out = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(out, true))
        try {
            block()
        } finally {
            System.setOut(console)
        }
        return Regex("sign-in code for $phone .*: (\\d{6})").find(out.toString())!!.groupValues[1]
    }

    @Test
    fun aUserSignsInWithTheCodeSentToTheirPhoneOnceTheyAgree() {
        val backend = TestBackend()
        val vm = viewModel(backend)
        vm.onPhoneChanged("139-0000-1234")
        val code = codeSentDuring("13900001234") {
            vm.requestVerificationCode()
            TestBackend.awaitUntil("sending the code") { vm.uiState.value.countdownSeconds > 0 }
        }
        vm.onCodeChanged("000000".takeIf { it != code } ?: "111111")
        vm.onAcceptPrivacyAgreement()
        vm.login()
        TestBackend.awaitUntil("checking the code") { !vm.uiState.value.isLoggingIn }
        assertNotNull(vm.uiState.value.errorMessage)
        assertNull(backend.session.getUserId())

        vm.onCodeChanged(code)
        vm.login()
        TestBackend.awaitUntil("signing in") { vm.uiState.value.loginSuccess }
        val user = TestBackend.server.accounts.users.values.single { it.phone == "13900001234" }
        assertEquals(user.id, backend.session.getUserId())
        // Agreeing started the app's services: its notification channels are there.
        val channels = backend.context.getSystemService(NotificationManager::class.java)!!.notificationChannels.map { it.id }
        assertTrue(channels.containsAll(listOf("tm_chat", "tm_match", "tm_interaction", "tm_system")))
        // The app's client keeps this session's cookie for the rest of the run: end the session on the server.
        TestBackend.server.accounts.deleteSessions(user.id)
    }

    @Test
    fun signingInWaitsForThePrivacyAgreementAndAFullCode() {
        val vm = viewModel(TestBackend())
        vm.onPhoneChanged("13900005678")
        vm.onCodeChanged("123456")
        vm.login()
        assertTrue(vm.uiState.value.showPrivacyAgreementDialog)
        assertFalse(vm.uiState.value.isLoggingIn)
        vm.onAcceptPrivacyAgreement()
        vm.onCodeChanged("123")
        vm.login()
        assertEquals("请填写完整 6 位验证码", vm.uiState.value.errorMessage)
    }
}
