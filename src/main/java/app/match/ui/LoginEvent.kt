/*
 * A GuideAction carrying a message, printed as Login(message=...).
 */
package app.match.ui

data class LoginEvent(override val message: String) : GuideAction {
    override fun toString(): String = "Login(message=$message)"
}
