package classui

import app.coach.LessonLedgerEntry

/** The lesson ledger for one coach: entries so far, balance, next cursor and load flags. */
data class MyLessonLedgerUiState(
    val entries: List<LessonLedgerEntry>,
    val balance: Int,
    val cursor: String?,
    val loading: Boolean,
    val paging: Boolean,
    val error: String?,
)
