/*
 * Scrolls a PagerState to a page, either animated or as an immediate jump.
 */
package app.ui.components

import androidx.compose.foundation.pager.PagerState

internal suspend fun PagerSnapCoroutine(animate: Boolean, sender: PagerState, page: Int) {
    if (animate) sender.animateScrollToPage(page)
    else sender.scrollToPage(page)
}

/**
 * Does nothing unless animate is true and page is non-negative, so this variant never jumps
 * without animation.
 */
internal suspend fun PagerSnapCoroutineChecked(animate: Boolean, sender: PagerState, page: Int) {
    if (animate && page >= 0) {
        sender.animateScrollToPage(page)
    }
}
