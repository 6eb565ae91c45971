package app.ui.components

import app.callbacks.c0_2

internal suspend fun PagerSnapCoroutine(animate: Boolean, sender: c0_2, page: Int) {
    if (animate) sender.j(page)
    else sender.f(page)
}

/**
 * Only acts when animate is true and page is zero or more.
 */
internal suspend fun PagerSnapCoroutineChecked(animate: Boolean, sender: c0_2, page: Int) {
    if (animate && page >= 0) {
        sender.f(page)
    }
}
