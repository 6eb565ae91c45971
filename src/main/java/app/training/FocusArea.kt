/*
 * A training focus whose family selects candidate drills and the Serve conditioning branch.
 */
package app.training

data class FocusArea(val family: String, val name: String, val goal: String)
