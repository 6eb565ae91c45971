package app.coach.ui2

import analytics.Analytics

/** The app's behaviour tracker: each event goes to the product analytics log. */
class AnalyticsLogger : BehaviorTracker {
    override fun logEvent(name: String, params: Map<String, Any?>) {
        Analytics.track(name, params)
    }
}
