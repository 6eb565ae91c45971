/*
 * A GuideAction carrying a message, printed as Full(message=...).
 */
package app.match.ui

data class FullEvent(override val message: String) : GuideAction {
    override fun toString(): String = "Full(message=$message)"
}
