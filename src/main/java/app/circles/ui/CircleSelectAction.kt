/*
 * Zero-argument callback that passes one fixed circle's id to the owner's onSelect.
 */
package app.circles.ui

import com.cyrovia.app.model.Circle

class CircleSelectAction(
    private val owner: SubscribeToChatAction,
    private val circle: Circle,
) : () -> Unit {
    override fun invoke() {
        owner.onSelect(circle.id)
    }
}
