package app.coach.ui2

/** VM→导航层一次性事件：为这些学员去写反馈。 */
data class OpenFeedback(
    val matchId: String,
    val studentIds: List<String>) : CoachNavEvent
