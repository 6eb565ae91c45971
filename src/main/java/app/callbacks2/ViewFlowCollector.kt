/*
 * Runs text input sessions for a view inside the supplied coroutine scope. startInputSession
 * returns Nothing, so it ends only by throwing, such as on cancellation. The current reference is
 * shared with each CoroutineTask it starts.
 */
package app.callbacks2

import android.view.View
import app.coroutine.CoroutineTask
import app.dispatch.SwitchLambda
import inputjobs.SessionCoroutine
import inputsession.InputSessionRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import textinput.InputServiceHost
import java.util.concurrent.atomic.AtomicReference

class ViewFlowCollector(
    val view: View,
    val host: InputServiceHost,
    val context: CoroutineScope,
) : CoroutineScope by context {

    val current = AtomicReference<Any?>(null)

    suspend fun startInputSession(request: InputSessionRequest): Nothing {
        val action = SwitchLambda(29, request, this)
        coroutineScope(CoroutineTask(action, current, SessionCoroutine(this, null, 1), null))
    }
}
