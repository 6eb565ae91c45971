/*
 * Runs one action on a circle activity for the circle detail view model, chosen by caseIndex:
 * cancel a signup, delete the activity, or sign up. Each action calls the repository first. On
 * success it updates the view model's signed-up id set and activity list state, then emits a
 * toast. On failure it emits a mapped error message and reloads state from the repository.
 */
package app.circles.ui

import com.cyrovia.app.feature.circles.CircleDetailViewModel

/**
 * 圈子详情中针对单个活动的协程操作：取消报名、删除活动、报名。
 *
 * caseIndex: 0=取消报名, 1=删除活动, 其他=报名
 */
internal class ActivityEnrollmentSuspendLambda(
    private val viewModel: CircleDetailViewModel,
    private val activityId: String,
    private val caseIndex: Int,
) {
    suspend operator fun invoke() {
        // For example, caseIndex 1 deletes the activity, while any value other than 0 or 1, such
        // as 2 or -1, signs up.
        when (caseIndex) {
            0 -> cancelSignup()
            1 -> removeActivity()
            else -> signUp()
        }
    }

    private suspend fun cancelSignup() = with(viewModel) {
        try {
            repository.cancelSignupById(activityId)
        } catch (e: Exception) {
            _toastEvents.emit(mapSignupError(e))
            refreshMySignedUpActivityIds()
            // Returning here leaves the local id set and activity list untouched when the cancel
            // call itself failed.
            return
        }
        try {
            // The id is removed before the list is fetched again, so the set has already changed
            // even if getActivities then throws.
            _mySignedUpActivityIds.value = _mySignedUpActivityIds.value - activityId
            _activitiesState.value = repository.getActivities(circleId)
            _toastEvents.emit("已取消报名")
        } catch (e: Exception) {
            _toastEvents.emit(mapSignupError(e))
            refreshMySignedUpActivityIds()
        }
    }

    private suspend fun removeActivity() = with(viewModel) {
        try {
            repository.deleteActivity(activityId)
            _activitiesState.value = repository.getActivities(circleId)
            // 刷新已报名的活动 ID
            refreshMySignedUpActivityIds()
            _toastEvents.emit("活动已删除")
        } catch (e: Exception) {
            // Delete errors go through the manager error mapping, while the two signup paths use
            // mapSignupError.
            _toastEvents.emit(mapManagerError(e))
        }
    }

    private suspend fun signUp() = with(viewModel) {
        try {
            repository.joinActivityById(activityId)
            // Adding to a set means an id that is already present is not stored twice.
            _mySignedUpActivityIds.value = _mySignedUpActivityIds.value + activityId
            _activitiesState.value = repository.getActivities(circleId)
            _toastEvents.emit("已报名")
        } catch (e: Exception) {
            _toastEvents.emit(mapSignupError(e))
            // 失败后重新加载活动列表
            runCatching { repository.getActivities(circleId) }
                .onSuccess { _activitiesState.value = it }
            // runCatching above swallows a failed list reload, so this refresh of the signed-up
            // ids still runs.
            refreshMySignedUpActivityIds()
        }
    }
}
