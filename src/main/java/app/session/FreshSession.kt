package app.session

import auth.AppwriteAuthGuard
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Runs [block] on [context] for a repository whose calls go through [guard]; the guard's function
 * calls are the ones that renew or end an expired session.
 */
suspend fun <T> withFreshSession(
    guard: AppwriteAuthGuard,
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> T,
): T = withContext(context, block)
