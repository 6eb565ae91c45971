package app.coach.ui2

/** 提示消息。 */
data class Toast(val message: String) : CoachEvent
