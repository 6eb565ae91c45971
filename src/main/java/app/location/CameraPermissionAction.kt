/*
 * Puts three permission-gated actions behind one no-argument callback, chosen by the kind that the
 * constructor sets. The source, handler and extra slots change role with kind: a permission list,
 * a scope and a host for kind 0; a scope, a callback and a denied state for kind 1; a scope, a
 * view model and a host for kind 2. A check passes when r0.c_2.l returns 0. A failed check sets a
 * state flag instead of going on.
 */
package app.location

import android.content.Context
import app.chat.ui2.launchCamera
import app.chat.ui2.updateState
import app.ui.common.UiHelpers
import androidx.compose.runtime.MutableState
import com.cyrovia.app.feature.messages.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import permissions.AppPermissions
import prompts.PermissionTask

class CameraPermissionAction : () -> Unit {
    val kind: Int
    val context: Context
    val source: Any
    val activeState: MutableState<Any?>
    val handler: Any
    val pendingState: MutableState<Any?>
    val alertState: MutableState<Any?>
    val extra: Any

    constructor(
        context: Context,
        scope: CoroutineScope,
        activeState: MutableState<Any?>,
        callback: Function1<*, *>,
        pendingState: MutableState<Any?>,
        alertState: MutableState<Any?>,
        deniedState: MutableState<Any?>
    ) {
        kind = 1
        this.context = context
        source = scope
        this.activeState = activeState
        handler = callback
        this.pendingState = pendingState
        this.alertState = alertState
        extra = deniedState
    }

    constructor(
        permissions: List<String>,
        context: Context,
        scope: CoroutineScope,
        host: rd.a4_2,
        activeState: MutableState<Any?>,
        pendingState: MutableState<Any?>,
        alertState: MutableState<Any?>
    ) {
        kind = 0
        source = permissions
        this.context = context
        handler = scope
        extra = host
        this.activeState = activeState
        this.pendingState = pendingState
        this.alertState = alertState
    }

    constructor(
        activeState: MutableState<Any?>,
        pendingState: MutableState<Any?>,
        context: Context,
        scope: CoroutineScope,
        host: rd.a4_2,
        viewModel: ChatViewModel,
        alertState: MutableState<Any?>
    ) {
        kind = 2
        this.activeState = activeState
        this.pendingState = pendingState
        this.context = context
        source = scope
        extra = host
        handler = viewModel
        this.alertState = alertState
    }

    override fun invoke() {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val permissions = source as List<String>
                // Kind 0 needs every listed permission to pass; the first failure raises
                // alertState and skips the location fetch, while an empty list goes straight to
                // fetching.
                for (permission in permissions) {
                    if (r0.c_2.l(context, permission) == 0) {
                        continue
                    }
                    alertState.value = true
                    return
                }
                UiHelpers.fetchLocation(handler as CoroutineScope, context, extra as rd.a4_2, activeState, pendingState)
            }
            1 -> {
                // Any one granted permission is enough to go on; if none is granted the denial is recorded.
                for (permission in AppPermissions.REQUIRED) {
                    if (r0.c_2.l(context, permission) != 0) {
                        continue
                    }
                    val scope = source as CoroutineScope
                    val callback = handler as Function1<*, *>
                    // No task is launched while activeState holds true; a null value here makes
                    // the cast throw.
                    if (!(activeState.value as Boolean)) {
                        scope.launch(block = PermissionTask(null, callback, activeState, pendingState, alertState))
                    }
                    // Returns after the first passing permission whether or not a task started, so
                    // the denied state below is set only when none passes.
                    return
                }
                @Suppress("UNCHECKED_CAST")
                (extra as MutableState<Any?>).value = true
            }
            else -> {
                // Kind 2 clears activeState and marks pendingState through updateState before the
                // check, so both are reset whether or not the camera opens.
                activeState.value = false
                updateState(pendingState, true)
                val scope = source as CoroutineScope
                val host = extra as rd.a4_2
                val viewModel = handler as ChatViewModel
                // When the camera check passes, launchCamera runs with the stored scope, host and
                // view model; otherwise only alertState is raised.
                if (r0.c_2.l(context, "android.permission.CAMERA") == 0) {
                    launchCamera(context, scope, host, viewModel)
                } else {
                    alertState.value = true
                }
            }
        }
    }
}
