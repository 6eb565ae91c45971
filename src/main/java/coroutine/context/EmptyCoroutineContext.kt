/*
 * Acts as the identity context: lookups find nothing, fold returns the seed, and plus returns the
 * other context unchanged.
 */
package coroutine.context

import java.io.Serializable

/**
 * An empty coroutine context.
 */
public object EmptyCoroutineContext : CoroutineContext, Serializable {

    public override fun <E : Element> get(key: Key<E>): E? = null

    public override fun <R> fold(initial: R, operation: (R, Element) -> R): R = initial

    public override fun plus(context: CoroutineContext): CoroutineContext = context

    /**
     * Returning the same object lets callers detect emptiness by identity.
     */
    public override fun minusKey(key: Key<*>): CoroutineContext = this

    public override fun hashCode(): Int = 0

    public override fun toString(): String = "EmptyCoroutineContext"
}
