/*
 * Binds a circle's id to a callback as a no-argument function.
 */
package app.circles.ui

import com.cyrovia.app.model.Circle

class CircleIdCallback(private val callback: (String) -> Unit, private val circle: Circle) : () -> Unit {
    override fun invoke() = callback(circle.id)
}
