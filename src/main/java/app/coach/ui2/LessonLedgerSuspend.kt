/*
 * Adds a lesson ledger entry through the repository. On success it patches the cached balance,
 * logs an event and returns a Result with the payload dropped.
 */
package app.coach.ui2

import com.cyrovia.app.feature.coach.CoachStudentDetailViewModel
import java.time.LocalDate
import kotlinx.coroutines.flow.update

private suspend fun CoachStudentDetailViewModel.addLedgerEntry(kind: String, delta: Int, note: String, validDate: LocalDate?): Result<Unit> {
        // A blank note is sent as null, and validDate is sent only for purchase. A null returned
        // balance keeps the old one, and a null detail stays null.
        val result = repository.addLedgerEntry(studentId, kind, delta, note.trim().ifEmpty { null }, if (kind == "purchase") validDate?.toString() else null)
                .onSuccess { r -> state.update { s -> s.copy(detail = s.detail?.withBalance(r.balance ?: s.detail.balance)) } }
            if (result.isSuccess) tracker.logEvent("lesson_ledger_add", mapOf("kind" to kind, "delta" to delta))
        return result.map { }
    }
