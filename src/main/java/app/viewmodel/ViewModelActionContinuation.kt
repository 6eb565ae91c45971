/*
 * Runs one of thirteen numbered actions, or a default for any other switchId, each time this
 * suspend callable is invoked. Each action casts the values held at construction to the types it
 * expects. A wrong type therefore fails with ClassCastException only when the callable is invoked,
 * not when it is built. Several actions make one repository call and then branch on the Result. On
 * success they write the returned data into the view model's state flow. On failure they restore
 * the earlier value held in secondArg and emit a message. The remaining actions forward to
 * coroutine, press-handling or flow-collection helpers.
 */
package app.viewmodel

import com.cyrovia.app.data.repository.DmPolicy
import com.cyrovia.app.data.repository.PrivacySettings
import com.cyrovia.app.data.repository.PrivacySettingsPatch
import com.cyrovia.app.feature.partner.PartnerViewModel
import com.cyrovia.app.feature.privacy.PrivacySafetyViewModel
import com.cyrovia.app.feature.profile.PersonalVerificationViewModel
import com.cyrovia.app.feature.profile.ProfileViewModel
import com.cyrovia.app.feature.profile.UserProfileViewModel

import errors.AppException
import invite.InviteRequest
import app.error.ErrorMessages
import profile.AlbumPhoto
import profile.UserProfileUiState

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

import app.ui.components.a4_2

// One suspend block per switchId; captured values are held in receiver, firstArg and secondArg,
// while blocks 1, 2, 3, 5 and 6 work on the value they are invoked with.
class ViewModelActionContinuation(
    private val switchId: Int,
    var receiver: Any?,
    val firstArg: Any?,
    val secondArg: Any?,
) : suspend (Any?) -> Unit {
    override suspend fun invoke(input: Any?) {
        when (switchId) {
            0 -> {
                // Fields c and b of the receiver are passed with the priority and a newly built
                // block to the helper. coroutineScope then suspends this call until that scope and
                // all of its children complete.
                val state = receiver as x.a0_2; val mutex = state.c; val scope = state.b; val priority = firstArg as v.p0
                val block = s0.c_2(state, secondArg as Function2<*, *, *>, null, 29)
                coroutineScope(je.v0_2(priority, mutex, block, scope, null) as suspend CoroutineScope.() -> Unit)
            }
            1 -> {
                // The invocation input and the held secondArg are combined into one value with tag
                // 5 before the held action receives it.
                val target = input as x.u_2; val action = firstArg as x.r0_2
                action.invoke(we.r_2(5, target, secondArg as x.x0_2))
            }
            2 -> {
                // This works like action 1 but uses tag 6 and an x.b2_2 value, the same type that
                // action 3 updates.
                val target = input as x.z1_2; val action = firstArg as x.r0_2
                action.invoke(we.r_2(6, target, secondArg as x.b2_2))
            }
            3 -> {
                // The incoming scope is stored into state.h before the held block runs with
                // state.i.
                val scope = input as x.j1_2; val state = firstArg as x.b2_2
                state.h = scope
                (secondArg as suspend (x.z1_2) -> Unit)(state.i)
            }
            4 -> {
                // The invocation input is ignored here; the press position comes only from the c
                // value of the held change.
                val onPress = receiver as suspend (x.e1_2, p1.c_2) -> Unit; val pressScope = firstArg as x.e1_2; val change = secondArg as c2.q_2
                val position = p1.c_2(change.c)
                onPress(pressScope, position)
            }
            5 -> {
                // The invoked block does not return normally.
                val scope = input as CoroutineScope; val block = firstArg as x0.k1_2; val argument = secondArg as x0.p0
                block.invoke(scope, argument)
            }
            6 -> {
                // With an empty context the flow is collected directly in the caller's coroutine.
                // Any other context runs a block built from the flow and the producer under
                // withContext, which suspends until that block finishes.
                val context = firstArg as CoroutineContext; val flow = secondArg as Flow<Any?>; val producer = input as x0.f1_2
                if (context == EmptyCoroutineContext) flow.collect(b5.a_2(producer, 2))
                else withContext(context, b5.b_2(flow, producer, null, 1) as suspend CoroutineScope.() -> Unit)
            }
            7 -> {
                val source = receiver as b0.c0_2; val firstState = firstArg as x0.u0_2; val secondState = secondArg as x0.u0_2
                val snapshots = jh.o0.k(x0.d_2.X(ff.i_2(source, 5)))
                // The collector gets both states, in the order firstArg then secondArg.
                val collector = ff.e_2(10, firstState, secondState)
                snapshots.collect(cf.j(collector, 8))
            }
            8 -> {
                val viewModel = receiver as PartnerViewModel; val policy = firstArg as DmPolicy
                // On success, state takes the dmPolicy returned by the repository rather than the
                // requested policy; secondArg holds the policy from before the change.
                val result = viewModel.privacySettingsRepository.updateDmPolicy(policy)
                result.onSuccess { settings -> viewModel._uiState.update { it.copy(dmPolicy = settings.dmPolicy) } }
                val previous = secondArg as DmPolicy
                result.onFailure { error ->
                    viewModel._uiState.update { it.copy(dmPolicy = previous) }
                    // A failure that is not an AppException, or that has no appError, falls back
                    // to the fixed text.
                    viewModel._messages.tryEmit((error as? AppException)?.appError?.displayMessage() ?: "保存失败，请稍后再试")
                }
            }
            9 -> {
                val viewModel = receiver as PrivacySafetyViewModel; val patch = firstArg as PrivacySettingsPatch
                val result = viewModel.repository.updateSettings(patch)
                // pending is cleared on both outcomes, so no request stays marked after the call
                // returns.
                result.onSuccess { settings -> viewModel._state.update { it.copy(settings = settings, pending = null) } }
                val previous = secondArg as PrivacySettings
                result.onFailure { error ->
                    viewModel._state.update { it.copy(settings = previous, pending = null) }
                    viewModel._messages.tryEmit((error as? AppException)?.appError?.displayMessage() ?: "保存失败，请稍后再试")
                }
            }
            10 -> {
                val viewModel = receiver as PersonalVerificationViewModel
                // The old application and message are cleared, and isLoading is set, before the
                // request starts. Both outcomes set isLoading back to false.
                viewModel._uiState.update { it.copy(isLoading = true, submitMessage = null, application = null) }
                val realName = firstArg as String; val documentId = secondArg as String
                val result = viewModel.repository.submit(realName, documentId)
                result.onSuccess { submitted ->
                    viewModel._uiState.update { it.copy(isLoading = false, realName = "", documentId = "", application = submitted.application) }
                    viewModel.refresh()
                }
                result.onFailure { error ->
                    viewModel._uiState.update { it.copy(isLoading = false, submitMessage = ErrorMessages.describe(12, "verify_submit", null, error)) }
                }
            }
            11 -> {
                val viewModel = receiver as ProfileViewModel
                val result = viewModel.profileAlbumRepository.saveAlbum(firstArg as ArrayList<String>)
                result.onSuccess { urls ->
                    viewModel._uiState.update { state ->
                        state.copy(album = urls.map { AlbumPhoto(it) } + state.album.filter { !it.isRemote() })
                    }
                }
                val previousAlbum = secondArg as List<AlbumPhoto>
                result.onFailure { error ->
                    viewModel._uiState.update { it.copy(album = previousAlbum) }
                    viewModel._messages.tryEmit((error as? AppException)?.appError?.displayMessage() ?: "相册保存失败，请稍后再试")
                }
            }
            12 -> {
                // The state holder is read at invocation time, so the latest value is checked.
                val uiState = (secondArg as x0.u0_2).getValue() as UserProfileUiState
                val message = uiState.actionMessage
                // A null or blank message does nothing. Otherwise the view model is notified
                // first, and the message is shown only if a snackbar host exists.
                if (message != null && !message.isBlank()) {
                    (receiver as UserProfileViewModel).onActionMessageShown()
                    val snackbarHost = firstArg as a4_2?
                    if (snackbarHost != null) snackbarHost.b(message)
                }
            }
            else -> {
                // Unlike the other view-model actions, this one takes the view model from firstArg
                // rather than receiver.
                val viewModel = firstArg as UserProfileViewModel; val inviteSender = viewModel.inviteSender; val request = secondArg as InviteRequest
                val outcome = inviteSender.send(request, true, "profile")
                viewModel.handleOutcome(outcome)
            }
        }
    }
}
