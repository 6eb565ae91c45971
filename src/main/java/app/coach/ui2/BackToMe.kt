package app.coach.ui2

/** 一次性事件：返回并显示 [message]。 */
data class BackToMe(val message: String) : CoachNavEvent
