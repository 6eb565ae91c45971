package app.coach

/** 当前用户视角的操作能力 */
data class ClassSessionMe(
    val myStatus: String?,
    val canJoin: Boolean,
    val canLeave: Boolean,
    val canCancelLeave: Boolean,
    val canQuit: Boolean,
    val leaveCutoffAt: String?,
    val waitlistPosition: Int?,
    val priorityUntil: String?,
    val balance: Int?,
    val feedback: CoachFeedback?,
)
