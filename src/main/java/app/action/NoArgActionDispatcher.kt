/*
 * Adapts zero-argument method calls on report, settings, training plan, match detail and player
 * feedback view models to one function type, choosing the call by an integer id fixed at
 * construction. Each instance binds one receiver. invoke casts that receiver to the class its id
 * expects, calls the method, and drops whatever it returns.
 */
package app.action


/**
 * Function reference to a zero-argument callback; [switchId] selects which target is invoked.
 */
class NoArgActionDispatcher(
    arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int,
    val switchId: Int,
) : kotlin.jvm.internal.FunctionReferenceImpl(
    arity, receiver, owner, name, signature, flags,
), () -> Any? {
    /**
     * A receiver that does not match the id's expected class throws ClassCastException here,
     * because nothing checks the pairing earlier.
     */
    override operator fun invoke(): Any? {
        when (switchId) {
            0 -> (receiver as com.cyrovia.app.feature.report.ReportViewModel).clearImage()
            // Ids 1 and 2 were androidx.activity's OnBackPressedDispatcher references to its private updateEnabledCallbacks, left to the library.
            1, 2 -> Unit
            // Ids 3 and 4 call the same logout, so either id has the same effect.
            3 -> (receiver as com.cyrovia.app.feature.settings.SettingsViewModel).logout()
            4 -> (receiver as com.cyrovia.app.feature.settings.SettingsViewModel).logout()
            5 -> (receiver as com.cyrovia.app.feature.trainingplan.TrainingPlanCenterViewModel).dismissTrainingMilestone()
            6 -> (receiver as com.cyrovia.app.feature.trainingplan.TrainingPlanCenterViewModel).loadLatestTrainingPlan()
            7 -> (receiver as com.cyrovia.app.feature.trainingplan.TrainingPlanDetailViewModel).loadData()
            8 -> (receiver as com.cyrovia.app.feature.trainingplan.TrainingPlanListViewModel).refresh()
            9 -> (receiver as com.cyrovia.app.feature.trainingplan.TrainingPlanListViewModel).loadMore()
            // Ids 10 to 25 all target MatchDetailViewModel, each mapping to one of its no-argument
            // calls.
            10 -> (receiver as com.cyrovia.app.ui.detail.MatchDetailViewModel).openMore()
            11 -> (receiver as com.cyrovia.app.ui.detail.MatchDetailViewModel).retry()
            12 -> (receiver as com.cyrovia.app.ui.detail.MatchDetailViewModel).refresh()
            13 -> (receiver as com.cyrovia.app.ui.detail.MatchDetailViewModel).toggleManaging()
            14 -> (receiver as com.cyrovia.app.ui.detail.MatchDetailViewModel).openGroupChat()
            15 -> (receiver as com.cyrovia.app.ui.detail.MatchDetailViewModel).dismissDialog()
            16 -> (receiver as com.cyrovia.app.ui.detail.MatchDetailViewModel).confirmJoin()
            17 -> (receiver as com.cyrovia.app.ui.detail.MatchDetailViewModel).confirmLeave()
            18 -> (receiver as com.cyrovia.app.ui.detail.MatchDetailViewModel).confirmDecline()
            19 -> (receiver as com.cyrovia.app.ui.detail.MatchDetailViewModel).confirmKick()
            20 -> (receiver as com.cyrovia.app.ui.detail.MatchDetailViewModel).closeMore()
            21 -> (receiver as com.cyrovia.app.ui.detail.MatchDetailViewModel).closeCancelSheet()
            22 -> (receiver as com.cyrovia.app.ui.detail.MatchDetailViewModel).closeVenueSheet()
            23 -> (receiver as com.cyrovia.app.ui.detail.MatchDetailViewModel).clearVenueErrors()
            24 -> (receiver as com.cyrovia.app.ui.detail.MatchDetailViewModel).closeSimilar()
            25 -> (receiver as com.cyrovia.app.ui.detail.MatchDetailViewModel).openHomeFromSimilar()
            26 -> (receiver as com.cyrovia.app.feature.feedback.PlayerFeedbackViewModel).dismiss()
            27 -> (receiver as com.cyrovia.app.feature.feedback.PlayerFeedbackViewModel).retry()
            // Every id not matched above, including negative values and 29 or more, falls to the
            // else branch and calls openDiary.
            28 -> (receiver as com.cyrovia.app.feature.feedback.PlayerFeedbackViewModel).submit()
            else -> (receiver as com.cyrovia.app.feature.feedback.PlayerFeedbackViewModel).openDiary()
        }
        // The target's result is discarded, so Unit is always returned.
        return Unit
    }
}
