/*
 * Pairs an optional ledger entry with an optional balance.
 */
package app.coach

data class LedgerChangeResult(
    val entry: LessonLedgerEntry?,
    val balance: Int?
)
