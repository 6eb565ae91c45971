/*
 * Failure outcome of PlanResult carrying a message; toString prints Error(message=...).
 */
package app.cyrovia.ui

data class PlanError(
    val message: String
) : PlanResult {
    override fun toString(): String = "Error(message=$message)"
}
