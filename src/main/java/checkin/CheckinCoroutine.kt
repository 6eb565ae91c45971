/*
 * Builds a coroutine block that loads key through loader; a null loader makes it do nothing.
 */
package checkin

import app.ui.components.PageLoader
import kotlinx.coroutines.CoroutineScope

internal fun pageLoadEffect(loader: PageLoader?, key: String): suspend CoroutineScope.() -> Unit = {
    loader?.load(key)
}
