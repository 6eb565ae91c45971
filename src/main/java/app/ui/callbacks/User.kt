/*
 * Holds one user id, compared and hashed by that value alone.
 */
package app.ui.callbacks

data class User(val userId: String)
