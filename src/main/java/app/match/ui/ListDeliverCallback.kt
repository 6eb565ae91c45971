/*
 * Runs as a no-argument function that hands callback a list built from items, with kind choosing
 * how that list is built.
 */
package app.match.ui

import kotlin.jvm.internal.Lambda

class ListDeliverCallback(
    @JvmField val kind: Int,
    @JvmField val items: List<Any?>,
    @JvmField val callback: Function1<Any?, Unit>,
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() =
        when (kind) {
            0 -> callback(jg.n_2.j0(items))
            // append an empty entry
            else -> callback(items + "")
        }
}
