package app.coroutines

/**
 * Receives the error (or null) that a failed or finished task reports.
 */
fun interface ErrorHandler {
    fun handleError(error: Throwable?)
}
