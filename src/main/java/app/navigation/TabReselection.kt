package app.navigation

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Taps on the bottom tab already shown; a tab's screen collects [events] to go back to its top. */
object TabReselection {
    private val _events = MutableSharedFlow<MainTab>(extraBufferCapacity = 1)
    val events: SharedFlow<MainTab> = _events.asSharedFlow()

    fun notifyReselected(tab: MainTab) {
        _events.tryEmit(tab)
    }
}
