/*
 * A confirm request carrying the user id and name of a member.
 */
package app.match.ui

data class KickConfirm(val userId: String, val name: String) : ConfirmRequest
