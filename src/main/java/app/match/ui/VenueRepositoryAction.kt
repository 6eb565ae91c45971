/*
 * Sends a toast request's message to the loader, or does nothing when the loader is null.
 */
package app.match.ui

import app.feature.match.CreateMatchEvent
import app.ui.compose2.ToastMessage
import app.ui.components.PageLoader

suspend fun showToastMessage(repository: PageLoader?, request: CreateMatchEvent) {
    repository?.load((request as ToastMessage).message)
}
