package app.action

/** What a report submission tells the report screen: it was received, or it failed ([SubmitError]). */
sealed class ReportEvent {
    object Submitted : ReportEvent()
}
