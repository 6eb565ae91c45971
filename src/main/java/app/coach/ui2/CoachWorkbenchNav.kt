package app.coach.ui2

/** The coach workbench's ways out: the series list, a new series, the students and the invite sheet. */
class CoachWorkbenchNav(
    val onOpenSeriesList: () -> Unit,
    val onCreateSeries: () -> Unit,
    val onOpenStudents: () -> Unit,
    val onInvite: () -> Unit,
)
