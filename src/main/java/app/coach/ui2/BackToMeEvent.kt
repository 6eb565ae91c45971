/*
 * Error detail whose only content is the message string it carries.
 */
package app.coach.ui2

data class BackToMeEvent(
    override val message: String,
) : ErrorDetail
