package app.match.ui

import app.callbacks2.TextToastMessage
import app.ui.compose2.ToastMessage
import app.ui.components.PageLoader

suspend fun showToastMessage(repository: PageLoader?, request: ToastMessage) {
    // A null loader skips the call and the cast; otherwise the cast throws for any non-text
    // message.
    repository?.show((request as TextToastMessage).message)
}
