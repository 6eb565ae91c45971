package app.coach.ui2

/** Records a named user action with its parameters (the coach and class screens' analytics). */
interface BehaviorTracker {
    fun logEvent(event: String, params: Map<String, Any?> = emptyMap())
}
