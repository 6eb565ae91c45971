/*
 * Pairs a form field name with the message shown for it.
 */
package app.coach.ui2

data class Validation(val field: String, val message: String)
