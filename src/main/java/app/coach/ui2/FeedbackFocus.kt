package app.coach.ui2

/** 反馈焦点项：取值与显示标签。 */
data class FeedbackFocus(
    val value: String,
    val label: String,
)
