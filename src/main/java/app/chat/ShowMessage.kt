package app.chat

import app.ui.components.PageLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Shows [message] as a toast on [toast], launched in [scope] so the caller does not wait for it. */
fun showMessage(scope: CoroutineScope, toast: PageLoader, message: String) {
    scope.launch { toast.load(message) }
}
