package app.circles.ui

import com.cyrovia.app.data.repository.CircleActivity

/** What an activity card on the circle detail screen hands back to the screen. */
class ActivityCallbacks(
    val onSignup: (CircleActivity) -> Unit,
    val onCancelSignup: (CircleActivity) -> Unit,
    val onShowSignups: (CircleActivity) -> Unit,
    val onMore: (CircleActivity) -> Unit,
)
