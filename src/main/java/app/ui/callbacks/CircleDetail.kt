/*
 * Carries the circle id needed to open one circle's detail.
 */
package app.ui.callbacks

data class CircleDetail(val circleId: String)
