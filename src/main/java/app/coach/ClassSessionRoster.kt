package app.coach

/** roster（名单 + 候补） */
data class ClassSessionRoster(
    val session: ClassSessionBrief?,
    val students: List<ClassRosterStudent>,
    val waitlist: List<ClassRosterStudent>,
)
