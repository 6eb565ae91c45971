/*
 * One lesson-ledger line with an Int delta, a reverted flag and an optional balanceAfter; only
 * entryId, delta and reverted are non-null.
 */
package app.coach

data class LessonLedgerEntry(
    val entryId: String,
    val kind: String?,
    val delta: Int,
    val note: String?,
    val matchId: String?,
    val sessionStart: String?,
    val expiresOn: String?,
    val reverted: Boolean,
    val reverts: String?,
    val createdAt: String?,
    val balanceAfter: Int?
)
