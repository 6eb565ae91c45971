/*
 * A MessageAction holding only a message, printed by toString as Unavailable(message=...).
 */
package app.coach.ui2

internal data class UnavailableState(val message: String) : MessageAction {
    override fun toString(): String = "Unavailable(message=$message)"
}
