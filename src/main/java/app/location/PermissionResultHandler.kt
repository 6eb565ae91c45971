/*
 * Handles the result map of a permission request in one of two ways, chosen by the constructor
 * used. Kind 0 fetches the location only if every entry was granted, and otherwise posts a notice.
 * Kind 1 rechecks the permissions stored in requestState. It then either posts a message naming
 * them or runs the deferred action held in pendingState, and in both cases it clears both states.
 */
package app.location

import android.content.Context
import app.ui.common.UiHelpers
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import messaging.MessageTask
import notices.PermissionNotices
import tasks.NoticeTask

class PermissionResultHandler : (Map<String, Boolean>) -> Unit {
    val kind: Int
    val scope: CoroutineScope
    val context: Context
    val host: rd.a4_2
    val requestState: MutableState<Any?>
    val pendingState: MutableState<Any?>

    constructor(
        scope: CoroutineScope,
        context: Context,
        host: rd.a4_2,
        requestState: MutableState<Any?>,
        pendingState: MutableState<Any?>
    ) {
        kind = 0
        this.scope = scope
        this.context = context
        this.host = host
        this.requestState = requestState
        this.pendingState = pendingState
    }

    constructor(
        scope: CoroutineScope,
        requestState: MutableState<Any?>,
        context: Context,
        pendingState: MutableState<Any?>,
        host: rd.a4_2
    ) {
        kind = 1
        this.scope = scope
        this.requestState = requestState
        this.context = context
        this.pendingState = pendingState
        this.host = host
    }

    override fun invoke(map: Map<String, Boolean>) {
        when (kind) {
            0 -> {
                // An empty map counts as all granted and goes straight to fetching.
                for (granted in map.values) {
                    if (!granted) {
                        scope.launch(block = NoticeTask(host, null, 9))
                        return
                    }
                }
                UiHelpers.fetchLocation(scope, context, host, requestState, pendingState)
            }
            else -> {
                // Here requestState must hold a List of permission names; the map argument itself
                // is not read.
                @Suppress("UNCHECKED_CAST")
                val permissions = requestState.value as List<String>
                for (permission in permissions) {
                    if (r0.c_2.l(context, permission) == 0) {
                        continue
                    }
                    @Suppress("UNCHECKED_CAST")
                    val notice = PermissionNotices.forPermissions(requestState.value as List<String>)
                    scope.launch(block = MessageTask(host, notice, null, 9))
                    // Clearing pendingState drops the deferred action, so it does not run after a
                    // denial.
                    pendingState.value = null
                    requestState.value = emptyList<String>()
                    return
                }
                // Reached only when every permission passed; the action is optional and runs at
                // most once, because the state is cleared right after it.
                val action = pendingState.value as Function0<*>?
                action?.invoke()
                pendingState.value = null
                requestState.value = emptyList<String>()
            }
        }
    }
}
