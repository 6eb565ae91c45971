package app.coach.claim

import android.content.Context
import androidx.compose.runtime.MutableState
import app.coach.ui2.CoachCodeCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A student's page effect, keyed on [studentId]: sets [shown] when the coach holds a live claim code of the student (the
 * one the code page cached, until it expires), so the page offers 查看认领码 rather than 生成认领码.
 */
class ClaimCodeLoader(
    private val shown: MutableState<Boolean>,
    private val context: Context,
    private val studentId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        shown.value = withContext(Dispatchers.IO) { CoachCodeCache(context).getCachedCode("claim", studentId) != null }
    }
}
