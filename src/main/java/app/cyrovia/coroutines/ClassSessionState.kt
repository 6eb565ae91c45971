package app.cyrovia.coroutines

import app.coach.ClassSessionDetail

/** A class session seen by a student; ordinaryMatch is set when the id names an ordinary match. */
data class ClassSessionState(
    val detail: ClassSessionDetail?,
    val loading: Boolean,
    val busy: Boolean,
    val error: String?,
    val ordinaryMatch: Boolean,
)

/** The one button of the class session screen. */
data class ClassSessionAction(
    val label: String,
    val enabled: Boolean,
    val mineInGroup: Boolean,
)
