/*
 * Wraps a circle id as an AppLink whose text reads Circle(circleId=...).
 */
package app.navigation3

data class CircleKey(val circleId: String) : AppLink {
    override fun toString(): String = "Circle(circleId=$circleId)"
}
