/*
 * Badge text paired with the tone used to color it.
 */
package app.ui.components

data class ClassSessionBadge(
  val text: String,
  val tone: BadgeTone,
)
