package app.ui.callbacks

/** Opens the user's own reports. */
object ReportsTarget
