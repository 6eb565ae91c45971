package app.coach.ui2

import app.coach.ClassSessionBrief

/** The coach workbench's ways out: the series list, a new series, the students, the invite sheet and a session of the week. */
class CoachWorkbenchNav(
    val onOpenSeriesList: () -> Unit,
    val onCreateSeries: () -> Unit,
    val onOpenStudents: () -> Unit,
    val onInvite: () -> Unit,
    val onOpenSession: (ClassSessionBrief) -> Unit,
)
