package app.coach.list

import app.coach.ClassSeries
import app.coach.CoachStudentBrief

/** What the coach's student and series lists hand back to their screens. */
class CoachListActions(
    val onOpenStudent: (CoachStudentBrief) -> Unit,
    val onOpenSeries: (ClassSeries) -> Unit,
)
