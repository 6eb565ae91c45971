package com.cyrovia.app.data.repository

import com.cyrovia.app.feature.coach.CoachStudentDetailViewModel
import org.json.JSONObject

/**
 * Keeps only success or failure of the update and drops its value.
 */
suspend fun CoachStudentDetailViewModel.updateStudentRecord(
    collection: String,
    docId: String,
    description: String,
    level: String
): Result<Unit> {
    return repository.updateRecord(
        studentId = studentId,
        collection = collection,
        docId = docId,
        description = description,
        level = level
    ).map { Unit }
}
