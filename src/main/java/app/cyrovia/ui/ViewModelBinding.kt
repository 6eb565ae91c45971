/*
 * Returns bound function references that carry their view model receiver, so screens get plain
 * callbacks instead of view models.
 */
package app.cyrovia.ui

import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel
import com.cyrovia.app.feature.coach.CoachSessionViewModel
import com.cyrovia.app.feature.match.CreateMatchViewModel
import com.cyrovia.app.feature.trainingplan.TrainingPlanCenterViewModel
import com.cyrovia.app.ui.detail.MatchDetailViewModel

/** View model functions bound to their receivers, handed to screens as callbacks. */
internal object ViewModelBinding {
    fun updatePlanSettings(receiver: TrainingPlanCenterViewModel) = receiver::updatePlanSettings

    /**
     * The four searchVenues overloads differ only in receiver type. The argument's static type
     * picks the overload, and each reference targets that view model's own method.
     */
    fun searchVenues(receiver: MatchDetailViewModel) = receiver::searchVenues

    fun searchVenues(receiver: CoachSeriesEditViewModel) = receiver::searchVenues

    fun searchVenues(receiver: CoachSessionViewModel) = receiver::searchVenues

    fun searchVenues(receiver: CreateMatchViewModel) = receiver::searchVenues
}
