package app.coach.ui2

/** One-off message of the code screens (the code is gone, or already claimed). */
data class CoachCodeAlreadyClaimedEvent(val message: String)
