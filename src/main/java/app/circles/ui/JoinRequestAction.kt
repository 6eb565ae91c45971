/*
 * Approves or rejects a join request through the repository on the IO dispatcher, then emits a
 * status message on the model's event flow and reloads the model. An exception thrown by the
 * repository call, the emit or the reload is emitted as a resolved error message instead.
 */
package app.circles.ui

import app.error.resolveMessage
import com.cyrovia.app.data.repository.CircleActionContinuation
import com.cyrovia.app.data.repository.JoinCircleAction
import com.cyrovia.app.feature.circles.CircleSettingsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun JoinRequestAction(model: CircleSettingsViewModel, item: ManageRequestItem, agree: Boolean) {
    if (agree) {
        try {
            withContext(Dispatchers.IO) {
                model.repository.run { JoinCircleAction(item.request) }
            }
            model._events.emit("已同意")
            // The reload runs only after the repository call and the emit have succeeded.
            model.load()
        } catch (e: Exception) {
            model._events.emit(e.resolveMessage("circle_join_request", "处理申请失败，请稍后再试"))
        }
    } else {
        try {
            withContext(Dispatchers.IO) {
                // Rejection sends code 7 keyed by the request id, whereas approval passes the
                // whole request object.
                model.repository.run { CircleActionContinuation(item.request.requestId, 7) }
            }
            model._events.emit("已拒绝")
            model.load()
        } catch (e: Exception) {
            model._events.emit(e.resolveMessage("circle_join_request", "处理申请失败，请稍后再试"))
        }
    }
}
