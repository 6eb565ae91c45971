package app.coach

/** roster（名单 + 候补） */
data class ClassSessionRoster(
    val session: ClassSessionBrief?,
    val students: MutableList<*>,
    val waitlist: MutableList<*>,
)
