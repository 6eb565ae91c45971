package app.coach.ui2

/** One-off events from the coach and class view models to their screens. */
interface CoachEvent {
    /** Go back, showing [message] when there is one. */
    data class NavigateBack(val message: String?) : CoachNavEvent

    companion object {
        fun Toast(message: String): CoachEvent = app.coach.ui2.Toast(message)

        fun OpenFeedback(matchId: String, studentIds: List<String>): CoachEvent =
            app.coach.ui2.OpenFeedback(matchId, studentIds)
    }
}

/** Events that move the screen elsewhere. */
interface CoachNavEvent : CoachEvent
