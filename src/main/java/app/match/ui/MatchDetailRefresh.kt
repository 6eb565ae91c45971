/*
 * Runs one suspending refresh or animation step chosen by cuj, casting first and second to
 * whatever that branch needs. Branch 0 fetches the match detail through the view model's
 * repository and either merges it into the UI state or records the failure. The other branches
 * drive a Float Animatable, with isInitial and isAppendingPage acting as mode switches. The casts
 * must fit the branch, or the call throws ClassCastException.
 */
package app.match.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import app.ui.layout.LayoutKind
import app.theme.ThumbTokens
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.ui.detail.MatchDetailViewModel
import kotlinx.coroutines.flow.update

// Each branch reads `first` and `second` as its own payload: the view model and a source string,
// or animatables together with the values that drive them.
private class MatchDetailRefresh(private val cuj: Any, private val first: Any, private val second: Any, private val isInitial: Boolean, private val isAppendingPage: Boolean) {
    private suspend fun run() {
        when (cuj) {
            0 -> {
                val vm = first as MatchDetailViewModel
                val source = second as String
                val result = vm.matchRepository.fetchMatchDetail(vm.matchId)
                // On success, all loading fields are replaced in one update. isCreator stays true
                // only if it already was and the fetched detail agrees. selfUserId keeps its
                // previous value when there is no user document.
                result.getOrNull()?.let { detail ->
                    vm._uiState.update { state ->
                        state.copy(
                            detail = detail,
                            isLoading = false,
                            loadError = null,
                            lastRefreshAt = System.currentTimeMillis(),
                            selfUserId = (vm.accountRepository.userStateFlow.value as UserDocument?)?.user_id ?: state.selfUserId,
                            isCreator = state.isCreator && detail.isCreator(),
                            isRefreshing = false,
                            source = source,
                        )
                    }
                    vm.trackViewOnce(detail)
                }
                // Only a failed Result yields an exception, so at most one of the success and
                // failure blocks runs.
                val err = result.exceptionOrNull()
                if(err != null) {
                    vm._uiState.update { state ->
                        if (state.detail != null) {
                            // Keep the detail already shown; only stop the loading indicators
                            state.copy(isLoading = false, isRefreshing = false)
                        } else {
                            // Nothing loaded yet: show the error instead
                            state.copy(isLoading = false, loadError = err.message ?: "球局没加载出来，请稍后再试", isRefreshing = false)
                        }
                    }
                    if (isInitial && !isAppendingPage){
                        vm.emit(ToastEvent("刷新失败，请稍后再试"))
                    }
                }
            }
            1 -> {
                val a = first as Animatable<Float, AnimationVector1D>
                // isInitial wins and grows the value to 1 in 120 ms. Otherwise a non-Row layout
                // outside a page append springs back to 0, and every other case eases to 0 in 200
                // ms.
                when {
                    isInitial -> a.animateTo(1f, tween(120, easing = ThumbTokens.pressedTint))
                    // second is cast to LayoutKind only when isInitial is false, so the initial
                    // path never reads it.
                    second as LayoutKind != LayoutKind.Row && !isAppendingPage ->
                        a.animateTo(0F, spring(dampingRatio = 0.8f, stiffness = 438.6f))

                    else -> a.animateTo(0f, tween(200, easing = ThumbTokens.pressedTint))
                }
            }
            2 -> {
                // Nothing animates unless isInitial is set. isAppendingPage then picks whether
                // second or first is animated.
                if (!isInitial) {
                    return
                }
                if (!isAppendingPage){
                    val a = second as Animatable<Float, AnimationVector1D>
                    // Snapping first makes the pop start from 0.6 whatever value an earlier
                    // animation left behind.
                    a.snapTo(0.6f)
                    // Overshoot to 1.08 before settling at 1
                    a.animateTo(
                        targetValue = 1f,
                        animationSpec = keyframes {
                            // Over 450 ms the value rises from 0.6 to 1.08 by 270 ms, then settles
                            // to 1 in the remaining 180 ms.
                            durationMillis = 450
                            1.08f at 270 using ThumbTokens.pressedTint
                        }
                    )
                }
                else {
                    val a = first as Animatable<Float, AnimationVector1D>
                    // Resetting to 0 makes the 200 ms fade-in restart from the beginning each
                    // time.
                    a.snapTo(0f)
                    a.animateTo(1f, tween(200, easing = ThumbTokens.pressedTint))
                }

            }

            else -> {
                // For second = 3 when not appending, the fade to 0 starts after 3 * 40 = 120 ms.
                // Appending drops that delay to 0.
                val a = first as Animatable<Float, AnimationVector1D>
                if (isInitial) {
                    // On the initial pass the value jumps to 1 without animating, and second is
                    // never read.
                    a.snapTo(1f)
                    return
                }
                // Staggered by index unless appending a page
                a.animateTo(0f, tween(200, delayMillis = if (isAppendingPage) 0 else second as Int * 40, easing = ThumbTokens.pressedTint))
            }
        }
    }


}
