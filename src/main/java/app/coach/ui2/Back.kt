/*
 * A data class implementing ErrorDetail whose only field is the message it overrides.
 */
package app.coach.ui2

data class Back(override val message: String) : ErrorDetail
