package app.circles.ui

import com.cyrovia.app.model.Circle

/** What a row of a circle list hands back to its screen. */
data class CircleListActions(
    val onOpenCircle: (Circle) -> Unit,
)
