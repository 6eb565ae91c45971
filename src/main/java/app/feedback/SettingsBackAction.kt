/*
 * Presents one of two fixed function calls as a no-argument callable reference, with the call's
 * three arguments held in first, second and third. The constructor used sets kind. That choice
 * decides the name and signature strings given to FunctionReferenceImpl, and how invoke casts the
 * stored fields. Kind 0 passes page, back action and state to n_2.u and returns Unit. Kind 1 calls
 * BringIntoViewResponderNode's localRect helper and returns its Rect result, which may be null.
 */
package app.feedback

import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import app.navigation3.NavClickAction
import com.google.android.gms.internal.cast.n_2
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/** Reference to a local function with three bound arguments; [kind] selects the target. */
class SettingsBackAction : FunctionReferenceImpl, () -> Any? {
    @JvmField val kind: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?

    constructor(page: SettingsPage, onBack: NavClickAction, state: MutableState<*>) : super(
        0,
        Intrinsics.Kotlin::class.java,
        "goBack",
        "SettingsScreen\$goBack(Lcom/cyrovia/app/feature/settings/SettingsPage;Lkotlin/jvm/functions/Function0;Landroidx/compose/runtime/MutableState;)V",
        0
    ) {
        // Kind 0 is set only by the constructor that stores the page, back action and state in
        // this order.
        kind = 0
        first = page
        second = onBack
        third = state
    }

    constructor(node: BringIntoViewResponderNode, coordinates: LayoutCoordinates, boundsProvider: () -> Any?) : super(
        0,
        Intrinsics.Kotlin::class.java,
        "localRect",
        "bringChildIntoView\$localRect(Landroidx/compose/foundation/relocation/BringIntoViewResponderNode;Landroidx/compose/ui/layout/LayoutCoordinates;Lkotlin/jvm/functions/Function0;)Landroidx/compose/ui/geometry/Rect;",
        0
    ) {
        // Kind 1 is set only by the constructor that stores node, coordinates and bounds provider.
        // This is why the else branch can cast them back.
        kind = 1
        first = node
        second = coordinates
        third = boundsProvider
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Each branch casts the fields to exactly the types its constructor accepted, so the kind
        // and the field types always agree.
        return when (kind) {
            0 -> {
                n_2.u(first as SettingsPage, second as NavClickAction, third as MutableState<*>)
                Unit
            }
            else -> BringIntoViewResponderNode.`bringChildIntoView$localRect`(
                first as BringIntoViewResponderNode,
                second as LayoutCoordinates,
                third as () -> Rect?
            )
        }
    }
}
