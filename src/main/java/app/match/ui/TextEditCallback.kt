package app.match.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import kotlin.jvm.internal.Lambda

/**
 * Several one-argument callbacks sharing one class; [kind] selects which one runs.
 */
class TextEditCallback(
    @JvmField val index: Int,
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val source: Any?,
) : Lambda<Unit>(1), Function1<Any?, Unit> {

    // The kind 1 constructor (a text-field key input and its consumed flag) was the library's.

    /**
     * Kind 0 stores its arguments the other way round: callback becomes target and items becomes
     * source.
     */
    constructor(index: Int, items: List<*>, callback: Function1<*, *>) : this(index, 0, callback, items)

    /**
     * Every kind casts its argument without a check, so an argument of the wrong type throws
     * ClassCastException. Kinds 2, 3 and above are reachable only through the primary constructor.
     */
    override fun invoke(any: Any?) {
        when (kind) {
            0 -> {
                // index must be within items, or the write into the copy throws
                // IndexOutOfBoundsException.
                val next = any as String
                val state = (target as Function1<Any?, Unit>)
                // toMutableList builds a new list, so items is never modified and the callback
                // receives the copy. For example, items ["10", "20"], index 1 and input "4a56 7"
                // deliver ["10", "456"].
                val newList = (source as List<String>).toMutableList()
                // keep at most three digits of the entered text
                newList[index] = next.filter { it.isDigit() }.take(3)
                state(newList)
            }
            // Kind 1 was Compose foundation's text-field key commands (TextFieldKeyInput and its
            // prepared selection), merged here by R8; their members are internal to the library.
            2 -> {
                val coordinates = any as LayoutCoordinates
                val parent = coordinates.parentLayoutCoordinates
                // A missing parent counts as 0f and a missing grandparent as 0L, so a root reads
                // as offset zero.
                val parentOffset = if (parent != null) {
                    val grandParent = parent.parentLayoutCoordinates
                    (grandParent?.localPositionOf(parent, Offset.Zero) ?: Offset.Zero).x
                } else {
                    0f
                }
                // target[index] gets the position within the parent plus the parent's own offset.
                // source[index] gets the width of the measured size.
                val positionParent = coordinates.parentLayoutCoordinates
                (target as SnapshotStateList<Float>).set(index, (positionParent?.localPositionOf(coordinates, Offset.Zero) ?: Offset.Zero).x + parentOffset)
                (source as SnapshotStateList<Float>).set(index, coordinates.size.width.toFloat())
            }
            // Kind 3 was Compose foundation's scroll node placement and the else kind the
            // runtime's recompose-scope pruning, merged here by R8; their targets are internal to
            // the libraries.
            else -> {}
        }
    }
}
