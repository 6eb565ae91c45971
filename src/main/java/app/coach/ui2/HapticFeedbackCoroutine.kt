/*
 * Runs as a suspend block that takes a CoroutineScope, which it never reads, and fires a single
 * haptic pulse on the held view.
 */
package app.coach.ui2

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import kotlinx.coroutines.CoroutineScope

// 触发一次触感反馈:API 30 起用 CONFIRM,更低版本用 VIRTUAL_KEY;各 kind 行为相同。
class HapticFeedbackCoroutine(
    val view: View,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // CONFIRM exists only from API 30, so older devices fall back to VIRTUAL_KEY.
        val feedbackType = when {
            Build.VERSION.SDK_INT >= 30 ->
                HapticFeedbackConstants.CONFIRM
            else ->
                HapticFeedbackConstants.VIRTUAL_KEY
        }
        view.performHapticFeedback(feedbackType)
    }
}
