/*
 * Exposes a coroutine context through e0_2 and passes it to j when closed.
 */
package app.coroutine2

import gh.e0_2
import gh.j
import coroutine.context.i_2

class CoroutineScopeHolder(override val coroutineContext: i_2) : AutoCloseable, e0_2 {

    override fun close() {
        j(coroutineContext)
    }
}
