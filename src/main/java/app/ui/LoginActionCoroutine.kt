/*
 * Runs one of three login jobs on a LoginViewModel, chosen by actionKind. Kind 0 forwards WeChat
 * login results to a ViewModelFlowCollector. Kind 1 requests a code for the phone held in
 * _uiState. Any other kind lowers countdownSeconds once a second until it reaches zero.
 */
package app.ui

import app.error.ErrorMessages
import app.feedback.ViewModelFlowCollector
import com.cyrovia.app.feature.auth.LoginViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

class LoginActionCoroutine(
    val actionKind: Int,
    val viewModel: LoginViewModel,
) {
    suspend fun run() {
        when (actionKind) {
            0 -> viewModel.weChatAuthRepository.loginResults().collect(ViewModelFlowCollector(2, viewModel))
            1 -> {
                val phone = viewModel._uiState.value.phone
                val onFailure = viewModel.phoneAuthRepository.fetchWithOneString(phone)
                // A failed Result clears the request flag and stores a message resolved for the
                // login_send_code key. A success falls through to the run block.
                onFailure.exceptionOrNull()?.let { throwable ->
                    viewModel._uiState.update { error ->
                        error.copy(
                            isRequestingCode = false,
                            errorMessage = ErrorMessages.resolveMessage(
                                12,
                                "login_send_code",
                                null,
                                throwable,
                            ),
                        )
                    }
                    Unit
                } ?: run {
                    // Sets the countdown to 60 and empties the code before startCountdown is
                    // called, so the countdown value is already in place when that call runs.
                    viewModel._uiState.update { screenName ->
                        screenName.copy(
                            isRequestingCode = false,
                            countdownSeconds = 60,
                            verificationCode = "",
                        )
                    }
                    viewModel.startCountdown()
                    Unit
                }
            }
            else -> {
                // Returns at once when nothing is left, so a zero countdown never waits a second.
                if (viewModel._uiState.value.countdownSeconds <= 0) {
                    return
                }
                while (true) {
                    delay(1000)
                    viewModel._uiState.update {
                        // Each tick reads the latest state inside update and never drops below 0.
                        // From 60 it reaches 0 after about 60 seconds.
                        it.copy(countdownSeconds = (it.countdownSeconds - 1).coerceAtLeast(0))
                    }
                    // Reads the state again after the update, so a countdown set to 0 elsewhere
                    // also ends the loop.
                    if (viewModel._uiState.value.countdownSeconds <= 0) break
                }
            }
        }
    }
}
