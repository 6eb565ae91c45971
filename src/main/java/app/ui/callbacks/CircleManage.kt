/*
 * Carries a circle id plus an optional tab for circle management.
 */
package app.ui.callbacks

data class CircleManage(val circleId: String, val tab: String?)
