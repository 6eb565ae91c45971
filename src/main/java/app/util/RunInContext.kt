package app.util

import auth.AppwriteAuthGuard
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Runs [block] on [context] and hands back its value or its failure as a Result; cancellation is
 * not caught, so it still reaches the caller.
 */
suspend fun <T> AppwriteAuthGuard.runInContext(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> T,
): Result<T> = withContext(context) {
    try {
        Result.success(block())
    } catch (e: kotlinx.coroutines.CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result.failure(e)
    }
}
