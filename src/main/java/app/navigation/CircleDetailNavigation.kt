package app.navigation

import com.cyrovia.app.model.Circle

/** What the top bar's back arrow does on a pushed screen. */
class TopBarNavigation(val onBack: () -> Unit)

/** Shares a circle out of the app (the share sheet or WeChat). */
fun interface CircleShareHandler {
    fun share(circle: Circle)
}
