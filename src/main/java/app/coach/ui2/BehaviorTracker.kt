package app.coach.ui2

/** Records the user's behaviour events (a name and its parameters) for product analytics. */
interface BehaviorTracker {
    fun logEvent(name: String, params: Map<String, Any?> = emptyMap())
}
