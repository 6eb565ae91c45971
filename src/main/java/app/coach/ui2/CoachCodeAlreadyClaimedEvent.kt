package app.coach.ui2

/** One-off closing message (the code is gone or already claimed; feedback is done), null for none. */
data class CoachCodeAlreadyClaimedEvent(val message: String?) : CoachEvent
