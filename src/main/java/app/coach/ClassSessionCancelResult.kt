/*
 * Pairs the cancelled session's summary with a notified count; either may be null.
 */
package app.coach

data class ClassSessionCancelResult(
    val session: ClassSessionBrief?,
    val notified: Int?,
)
