/*
 * Writes a training plan draft as a new document in the training_plans collection of the Appwrite
 * database, marked done, with read, update and delete permission granted to the given user's role
 * alone.
 */
package app.cyrovia.ui

import com.cyrovia.app.data.appwrite.AppwriteConfig
import com.cyrovia.app.feature.trainingplan.TrainingPlanCenterViewModel
import io.appwrite.ID
import io.appwrite.Permission
import io.appwrite.Role
import app.training.TrainingPlanDraft

/** Stores [draft] as a finished training plan document that only [userId] can read, update and delete. */
internal class SaveTrainingPlanAction(
    private val viewModel: TrainingPlanCenterViewModel,
    private val userId: String,
    private val draft: TrainingPlanDraft,
) {
    /**
     * ID.unique() asks the server to assign a fresh id, so each call creates a separate document.
     * Focus keys are comma-joined and cut to 100 characters, so [a, b] becomes "a,b".
     */
    suspend operator fun invoke() = viewModel.databases.createDocument(
        AppwriteConfig.DATABASE_ID_TM,
        "training_plans",
        ID.unique(),
        mapOf(
            "userId" to userId,
            "title" to draft.title,
            "focus" to draft.focus.joinToString(",").take(100),
            "weeks" to draft.weeks,
            "daysPerWeek" to draft.daysPerWeek,
            "sessionMinutes" to draft.sessionMinutes,
            "summaryStats" to draft.summaryStats,
            "planJson" to draft.planJson,
            "status" to "done",
        ),
        listOf(
            Permission.read(Role.user(userId)),
            Permission.update(Role.user(userId)),
            Permission.delete(Role.user(userId)),
        ),
    )
}
