/*
 * Compares two values in one of two ways chosen by mode, with source holding either a KeySelector
 * or an array of selector functions.
 */
package app.sort

import app.util.compareNullable
import java.util.Comparator

class SelectorComparator(val mode: Int, val source: Any) : Comparator<Any> {

    override fun compare(a: Any?, b: Any?): Int {
        when (mode) {
            // Mode 0 orders by descending key; any other mode compares selector by selector
            0 -> {
                val k = source as KeySelector
                val kb = k.sortKey(b)
                val ka = k.sortKey(a)
                // With a keyed 5 and b keyed 2, this gives 2 minus 5 = -3, so larger keys sort
                // first.
                return kb - ka
            }
            else -> {
                val k = source as Array<(Any?) -> Comparable<*>?>
                for (k2 in k.iterator()) {
                    val v1 = k2.invoke(a)
                    val v2 = k2.invoke(b)
                    val result = compareNullable(v1, v2)
                    // The first selector giving unequal values decides; ties fall through, and all
                    // ties give 0.
                    if (result != 0) return result
                }
                return 0
            }
        }
    }
}
