package app.ui.components

/**
 * Equality includes id, so toasts with identical message and icon stay distinct.
 */
data class TmToastData(val message: String, val icon: w1.f_2?, val id: Long)
