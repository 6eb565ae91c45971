/*
 * A no-argument callback that passes item.value to the owner's secondary action when kind is 1,
 * and to its primary action for any other kind.
 */
package app.ui.callbacks

import kotlin.jvm.internal.Lambda

class DelegatingAction(
    val owner: FeedOwner,
    val item: FeedItem,
    val kind: Int
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> owner.onPrimaryAction.invoke(item.value)
            1 -> owner.onSecondaryAction.invoke(item.value)
            else -> owner.onPrimaryAction.invoke(item.value)
        }
    }
}
