/*
 * Stores a context as a chain that leans left: each node holds one element plus a left context,
 * which is either another node or a single element. Lookups walk the chain starting from the
 * newest element and moving left. fold visits the left side first, so elements come out oldest
 * first. minusKey rebuilds the chain only up to the removed element, and plus feeds each added
 * element through the shared plusElement lambda.
 */
package coroutine.context

import java.io.Serializable

class CombinedContext(
    val element: Element,
    val left: CoroutineContext
) : CoroutineContext, Serializable {

    /**
     * Equality ignores order. The code counts nodes in both chains, then checks that each element
     * here is found by its key in the other, so a chain with A then B equals one with B then A.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false
        // Both contexts must have the same size and every element of this one must be in the other
        var otherSize = 2
        var otherCursor: CombinedContext = other
        while (true) {
            otherCursor = otherCursor.left as? CombinedContext ?: break
            otherSize++
        }
        // Starts at 2 because a node holds its own element and at least one more in its tail. Each
        // further node in the chain adds one.
        var size = 2
        var cursor: CombinedContext = this
        while (true) {
            cursor = cursor.left as? CombinedContext ?: break
            size++
        }
        if (otherSize != size) return false
        cursor = this
        while (true) {
            val element = cursor.element
            if (other.get(element.key) != element) return false
            val next = cursor.left
            if (next !is CombinedContext) {
                // Chains built by minusKey and plusElement end in a bare element, never
                // EmptyCoroutineContext, so the tail is checked as the last element.
                val last = next as Element
                return other.get(last.key) == last
            }
            cursor = next
        }
    }

    /**
     * Left is folded before this element. For a chain with A on the left and B here, the result is
     * op(op(initial, A), B).
     */
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun <E : Element> get(key: Key<E>): E? {
        var cursor: CombinedContext = this
        while (true) {
            cursor.element.get(key)?.let { return it }
            val next = cursor.left
            if (next is CombinedContext) {
                cursor = next
            } else {
                return next.get(key)
            }
        }
    }

    /**
     * A sum does not depend on order, which matches equals treating chains in a different order as
     * equal.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun minusKey(key: Key<*>): CoroutineContext {
        // If this node holds the key, only this node is dropped. Otherwise the tail is searched,
        // this node is reused when nothing changed, and it collapses to the bare element when the
        // tail became empty.
        element.get(key)?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    /**
     * Each element of context replaces any existing element with the same key.
     */
    override fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyCoroutineContext) this else context.fold(this, plusElement)

    override fun toString(): String = "[" + fold("", joinElements) + "]"
}
