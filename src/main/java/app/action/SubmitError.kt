/*
 * A ReportEvent subtype that carries one error string.
 */
package app.action

data class SubmitError(val error: String) : ReportEvent()
