/*
 * Holds the training-plan center screen's state in one StateFlow: plan settings, loading and
 * generating flags, the shown plan, its check-in days and a pending milestone. Settings set
 * through updatePlanSettings are read when generateTrainingPlan asks the repository for a new
 * plan, and a new plan clears any recorded check-ins. loadLatestTrainingPlan instead restores the
 * stored plan with its completed days. toggleTrainingDayCompletion adds at most one check-in per
 * calendar day, saves the entries when the plan has an id, and may raise a milestone that the
 * screen clears with dismissTrainingMilestone.
 */
package com.cyrovia.app.feature.trainingplan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.AppwriteFunctionCaller
import app.auth.SessionManager
import checkin.buildDailyCheckinEntries
import checkin.containsDailyCheckin
import checkin.parseIntSet
import checkin.todayDateString
import com.cyrovia.app.data.repository.TrainingPlanRepository
import com.cyrovia.app.data.repository.parseTrainingPlan
import dagger.hilt.android.lifecycle.HiltViewModel
import io.appwrite.services.Account
import io.appwrite.services.Databases
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject
import trainingplan.DaysMilestone
import trainingplan.PlanCompletedMilestone
import app.cyrovia.ui.TrainingMilestone
import app.cyrovia.ui.TrainingPlanCenterUiState
import app.cyrovia.ui.TrainingPlanConstraints

@HiltViewModel
class TrainingPlanCenterViewModel @Inject constructor(
    private val databases: Databases,
    private val account: Account,
    private val appwriteAuthGuard: AppwriteFunctionCaller,
    private val sessionManager: SessionManager,
    private val trainingPlanRepository: TrainingPlanRepository
) : ViewModel() {
    /**
     * Defaults give a 4-week, 5-days-per-week plan, so 20 plan days when one is generated.
     */
    private val _uiState = MutableStateFlow(
        TrainingPlanCenterUiState(
            planWeeks = 4,
            planDaysPerWeek = 5,
            planDurationMins = 45,
            planFocus = listOf("Serve", "Footwork"),
            planConstraints = TrainingPlanConstraints(),
            isLoadingLatestPlan = false,
            isGeneratingPlan = false,
            generatedPlan = null,
            planError = null,
            completedTrainingDays = emptySet(),
            rawCompletedTrainingDays = emptyList(),
            pendingTrainingMilestone = null
        )
    )
    val uiState: StateFlow<TrainingPlanCenterUiState> = _uiState.asStateFlow()

    fun updatePlanSettings(weeks: Int, daysPerWeek: Int, durationMins: Int, focus: List<String>) {
        _uiState.update {
            it.copy(
                planWeeks = weeks,
                planDaysPerWeek = daysPerWeek,
                planDurationMins = durationMins,
                planFocus = focus
            )
        }
    }

    fun dismissTrainingMilestone() {
        _uiState.update { it.copy(pendingTrainingMilestone = null) }
    }

    fun resetPlanError() {
        _uiState.update { it.copy(planError = null) }
    }

    /**
     * Sets the busy flag, requests a plan for the current user, then either installs the plan or
     * exposes the failure message, which is null if the exception has none.
     */
    fun generateTrainingPlan() {
        viewModelScope.launch {
            // The settings are captured before the request starts, so edits made while it runs do
            // not change this request.
            val settings = _uiState.value
            _uiState.update { it.copy(isGeneratingPlan = true, planError = null) }
            val result = trainingPlanRepository.generatePlan(
                userId = currentUserId(),
                weeks = settings.planWeeks,
                daysPerWeek = settings.planDaysPerWeek,
                durationMins = settings.planDurationMins,
                focus = settings.planFocus,
                constraints = settings.planConstraints
            )
            // The update starts from current rather than from settings, so settings edited during
            // the request are kept. On success the completed days are reset because the new plan
            // has no check-ins yet.
            _uiState.update { current ->
                result.fold(
                    onSuccess = { plan ->
                        current.copy(
                            isGeneratingPlan = false,
                            generatedPlan = plan,
                            completedTrainingDays = emptySet(),
                            rawCompletedTrainingDays = emptyList()
                        )
                    },
                    onFailure = { error ->
                        current.copy(isGeneratingPlan = false, planError = error.message)
                    }
                )
            }
        }
    }

    fun loadLatestTrainingPlan() {
        // Returns early while a load is already in progress, so repeated calls do not start
        // parallel loads.
        if (_uiState.value.isLoadingLatestPlan) {
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingLatestPlan = true) }
            // A failed fetch is treated the same as having no plan, and the error is not shown.
            val plan = trainingPlanRepository.latestPlan(currentUserId()).getOrNull()
            // The stored days, the latest one tagged with its check-in date (day:date), so that
            // a check-in adds to them and only one is made a calendar day.
            val entries = plan?.completedDays.orEmpty().let { days ->
                val date = plan?.lastCheckinDate?.takeIf { it.isNotBlank() }
                // For example, days ["1","3"] with last check-in date d become ["1","3:d"]. A
                // blank or missing date, or an empty list, leaves the list unchanged.
                if (date == null || days.isEmpty()) days else days.dropLast(1) + "${days.last()}:$date"
            }
            _uiState.update {
                // With no plan, only the loading flag is cleared, and any plan already shown
                // stays.
                if (plan == null) it.copy(isLoadingLatestPlan = false)
                else it.copy(isLoadingLatestPlan = false, generatedPlan = plan,
                    completedTrainingDays = parseIntSet(entries), rawCompletedTrainingDays = entries)
            }
        }
    }

    /**
     * All work happens inside one state update. The new entries come from buildDailyCheckinEntries
     * with today's date. The day set is parsed again from those entries, and a milestone is chosen
     * only if the set grew.
     */
    fun toggleTrainingDayCompletion(dayIndex: Int) {
        _uiState.update { state ->
            val today = todayDateString()
            val checkins = state.rawCompletedTrainingDays
            val plan = state.generatedPlan
            val completedDays = state.completedTrainingDays
            // Only one day may be checked in per calendar day, and a day is never un-completed
            if (containsDailyCheckin(today, checkins) || completedDays.contains(dayIndex)) {
                state
            } else {
                // The earlier size is kept so that a milestone fires only when a check-in adds a
                // new day.
                val previousCount = completedDays.size
                val entries = buildDailyCheckinEntries(dayIndex, today, state.rawCompletedTrainingDays)
                val updatedDays = parseIntSet(entries)
                var milestone: TrainingMilestone? = null
                val planId = plan?.id
                // Without a plan id, the entries are kept in memory only. The save runs in its own
                // coroutine, and its result is not checked.
                if (planId != null) {
                    viewModelScope.launch {
                        trainingPlanRepository.saveDailyCheckins(planId, entries)
                    }
                }
                val completedCount = updatedDays.size
                // Total is the shown plan's day count, for example 4 weeks × 5 days = 20. It
                // is 0 without a readable plan, so plan completion cannot fire.
                val totalDays = parseTrainingPlan(plan?.planJson)?.countDays() ?: 0
                // Plan completion is checked first. For example, a 14-day plan reaching 14
                // completed days yields PlanCompletedMilestone(14), not DaysMilestone(14). The
                // checks use exact equality, so only the check-in that reaches 7, 14 or 30 days
                // triggers them.
                if (completedCount > previousCount) {
                    if (totalDays > 0 && completedCount == totalDays) {
                        milestone = PlanCompletedMilestone(totalDays)
                    } else if (completedCount == 30) {
                        milestone = DaysMilestone(30)
                    } else if (completedCount == 14) {
                        milestone = DaysMilestone(14)
                    } else if (completedCount == 7) {
                        milestone = DaysMilestone(7)
                    }
                }
                // If no new milestone fired, an earlier one that was not dismissed stays pending.
                state.copy(
                    completedTrainingDays = updatedDays,
                    rawCompletedTrainingDays = entries,
                    pendingTrainingMilestone = milestone ?: state.pendingTrainingMilestone
                )
            }
        }
    }

    /**
     * Uses the session's user id when it is not blank. Otherwise it reads the id from the account
     * service through withAuthGuard and returns that result as a nullable id.
     */
    private suspend fun currentUserId(): String? {
        return sessionManager.getUserId()?.takeIf { it.isNotBlank() }
            ?: appwriteAuthGuard.withAuthGuard {
                account.get().id
            }
    }

    /**
     * A JSONObject is turned into its JSON text, a String is returned as is, and any other value,
     * including null, gives null.
     */
    private fun jsonFieldToString(value: Any?): String? = when (value) {
        is JSONObject -> value.toString()
        is String -> value
        else -> null
    }
}
