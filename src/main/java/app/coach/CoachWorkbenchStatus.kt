package app.coach

/** The coach's status with the sessions of this week that the workbench lists. */
data class CoachWorkbenchStatus(
    val status: CoachStatus,
    val attention: List<ClassSessionBrief>?,
)
