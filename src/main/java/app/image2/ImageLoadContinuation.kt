/*
 * A continuation for a suspend call that waits on a lifecycle. On resume it stores the result,
 * sets the top bit of stateFlags and calls awaitLifecycleStarted again with itself as the
 * continuation.
 */
package app.image2

import androidx.lifecycle.Lifecycle
import app.ui.util.AppHelpersKt
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

internal class ImageLoadContinuation(
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var resultValue: Any? = null
    var stateFlags: Int = 0
    var lifecycle: Lifecycle? = null
    var resultRef: Ref.ObjectRef<*>? = null

    override fun invokeSuspend(result: Any?): Any? {
        resultValue = result
        stateFlags = stateFlags or Int.MIN_VALUE
        return AppHelpersKt.awaitLifecycleStarted(null, this)
    }
}
