/*
 * Holds one immutable snapshot of the lesson ledger screen: entries, a balance, the next-page
 * cursor, and loading, paging and error fields.
 */
package app.cyrovia.coroutines

import app.coach.LessonLedgerEntry

data class MyLedgerState(
    val items: List<LessonLedgerEntry>,
    val balance: Int,
    val cursor: String?,
    val loading: Boolean,
    val paging: Boolean,
    val error: String?,
)
