/*
 * Acts either as the body of a lazy list or as a per-frame recomposition step, and its two public
 * constructors fix which one. Both roles store their arguments in the same ten fields, each field
 * holding a different value in each role. In the list role, invoke adds a header and keyed rows
 * for each non-empty section. In the frame role, it may first run an animation step under a trace
 * section. It then repeats passes over pending and deferred compositions, and the results feed
 * later phases that run in a fixed order. Any exception in those phases goes to recomposer.z and
 * x0.k1_2.c, after which the step returns early.
 */
package app.circles.ui

import android.os.Trace
import androidx.compose.foundation.lazy.LazyListScope
import app.cyrovia.ui.ItemKeyLambda
import app.tracking.ListItemTracker

/**
 * Two callbacks sharing one class: [kind] 0 fills the circle activities list,
 * any other [kind] runs one recomposer frame for the given frame time.
 */
class ListBuilderLambda private constructor(
    val kind: Int,
    val activities: List<Any?>,
    val matches: List<Any?>,
    val firstLabel: Any?,
    val secondLabel: Any?,
    val thirdLabel: Any?,
    val selectedIds: Set<Any?>,
    val onActivityClick: Any?,
    val onMatchClick: Any?,
    val onMatchAction: Any?,
) : Function1<Any?, Unit> {

    /**
     * Sets kind 0, so that invoke treats the three labels as Strings and the click fields as a
     * tracker, actions and a callback; those casts hold only for this constructor.
     */
    constructor(
        activities: List<Any?>,
        matches: List<Any?>,
        firstLabel: String,
        secondLabel: String,
        thirdLabel: String,
        selectedIds: Set<Any?>,
        onActivityClick: ListItemTracker,
        onMatchClick: CircleActivityActions,
        onMatchAction: (Any?) -> Unit,
    ) : this(
        0,
        activities,
        matches,
        firstLabel,
        secondLabel,
        thirdLabel,
        selectedIds,
        onActivityClick,
        onMatchClick,
        onMatchAction,
    )

    /**
     * Sets kind 1 and stores values in fields named for the list role. pending goes to activities,
     * deferred to matches and recomposer to firstLabel. changedValues and processed go to
     * secondLabel and thirdLabel, toApply to onActivityClick, results to onMatchClick,
     * awaitingCompletion to onMatchAction and changes to selectedIds. invoke reads them back in
     * the same mapping, so a change to either side must be matched on the other.
     */
    constructor(
        recomposer: x0.l1_2,
        changedValues: r.c0_2,
        processed: r.c0_2,
        pending: List<Any?>,
        deferred: List<Any?>,
        toApply: r.c0_2,
        results: List<Any?>,
        awaitingCompletion: r.c0_2,
        changes: Set<Any?>,
    ) : this(
        1,
        pending,
        deferred,
        recomposer,
        changedValues,
        processed,
        changes,
        toApply,
        results,
        awaitingCompletion,
    )

    override fun invoke(p0: Any?) {
        when (this.kind) {
            0 -> {
                // In the list role, p0 must be a LazyListScope, or the cast throws.
                val scope = p0 as LazyListScope
                // A section with no entries adds neither its header nor its rows, so an empty list
                // leaves no trace in the lazy list.
                if (this.activities.isNotEmpty()) {
                    // The header keys are fixed strings and must stay distinct from the keys
                    // ItemKeyLambda produces for rows.
                    scope.item(key = "activities_header") {
                        CircleSectionContent(kind = 0, items = this@ListBuilderLambda.activities)
                    }
                    // Keys and content types come from separate ItemKeyLambda instances over the
                    // same list; 11 and 12 are passed for activities, and 9 and 10 for matches.
                    scope.items(
                        count = this.activities.size,
                        key = ItemKeyLambda(
                            this.activities,
                            key = 11
                        ),
                        contentType = ItemKeyLambda(
                            this.activities,
                            key = 12
                        ),
                        itemContent = ActivityItemLambda(
                            this.activities,
                            this.firstLabel as String,
                            this.secondLabel as String,
                            this.thirdLabel as String,
                            this.selectedIds,
                            this.onActivityClick as ListItemTracker,
                            this.onMatchClick as CircleActivityActions,
                        ),
                    )
                }

                // Matches are added after activities, so when both are present the match section
                // comes second.
                if (this.matches.isNotEmpty()) {
                    scope.item(key = "matches_header") {
                        CircleSectionContent(kind = 1, items = this@ListBuilderLambda.matches)
                    }
                    @Suppress("UNCHECKED_CAST")
                    scope.items(
                        count = this.matches.size,
                        key = ItemKeyLambda(
                            this.matches,
                            key = 9
                        ),
                        contentType = ItemKeyLambda(
                            this.matches,
                            key = 10
                        ),
                        itemContent = MatchItemLambda(
                            2,
                            this.matches,
                            this.onMatchAction as (Any?) -> Unit
                        ),
                    )
                }
            }
            else -> {
                // In the frame role, p0 is the frame time; any Number is accepted and truncated to
                // a Long.
                val frameTime = (p0 as Number).toLong()
                val recomposer = this.firstLabel as x0.l1_2
                // The check runs while holding recomposer.b, but the animation work below runs
                // after that lock is released.
                val hasAwaiters = synchronized(recomposer.b) { recomposer.u() }
                if (hasAwaiters) {
                    Trace.beginSection("Recomposer:animation")
                    try {
                        recomposer.a.b(frameTime)
                        // The value is read under the lock on h1.o_2.b. h1.o_2.a() is called only
                        // after the lock is released, and only when h is non-null and its h()
                        // returns true.
                        val shouldNotify = synchronized(h1.o_2.b) {
                            val changed = (h1.o_2.i.get() as h1.c_2).h
                            changed != null && changed.h()
                        }
                        if (shouldNotify) {
                            h1.o_2.a()
                        }
                    } finally {
                        // endSection sits in finally, so the trace section closes even when the
                        // animation step throws.
                        Trace.endSection()
                    }
                }

                // Reads the fields back in the roles set by the second constructor.
                val changedValues = this.secondLabel as r.c0_2
                val processed = this.thirdLabel as r.c0_2
                @Suppress("UNCHECKED_CAST")
                val pending = this.activities as MutableList<x0.t_2>
                val deferred = this.matches
                val toApply = this.onActivityClick as r.c0_2
                @Suppress("UNCHECKED_CAST")
                val results = this.onMatchClick as MutableList<x0.t_2>
                val awaitingCompletion = this.onMatchAction as r.c0_2
                val changes = this.selectedIds
                Trace.beginSection("Recomposer:recompose")
                try {
                    // Runs before the initial invalidations are copied into pending.
                    x0.l1_2.q(recomposer)
                    // Copies the first d entries of recomposer.h.b into pending, then calls h.i(),
                    // all under one hold of the lock.
                    synchronized(recomposer.b) {
                        val invalidations = recomposer.h
                        val size = invalidations.d
                        for (index in 0 until size) {
                            pending.add(invalidations.b[index] as x0.t_2)
                        }
                        recomposer.h.i()
                    }
                    changedValues.b()
                    processed.b()
                    // Passes repeat until both pending and deferred are empty; deferred is worked
                    // on only in a pass that ends with pending empty.
                    while (pending.isNotEmpty() || deferred.isNotEmpty()) {
                        try {
                            // The size is taken once before the loop, so compositions added to
                            // pending during this pass wait for the next pass.
                            val size = pending.size
                            for (index in 0 until size) {
                                val composition = pending[index]
                                // Each composition is passed to processed.a after p runs, and only
                                // non-null results of p are kept in results.
                                val result = x0.l1_2.p(recomposer, composition, changedValues)
                                if (result != null) {
                                    results.add(result)
                                }
                                processed.a(composition)
                            }
                        } catch (e: Exception) {
                            // Each failure path follows the same order: report the exception, hand
                            // every working collection to x0.k1_2.c, then return. The outer
                            // finally still ends the trace section.
                            recomposer.z(e, null)
                            x0.k1_2.c(
                                recomposer, pending, deferred, results, toApply,
                                awaitingCompletion, changedValues, processed
                            )
                            return
                        } finally {
                            // pending is cleared even when the pass throws, so x0.k1_2.c and the
                            // next pass never see this pass's entries.
                            pending.clear()
                        }
                        // The rescan runs only if changedValues.h() or recomposer.h.n() returns
                        // true; otherwise the next step goes straight to the deferred work.
                        if (changedValues.h() || recomposer.h.n()) {
                            synchronized(recomposer.b) {
                                val known = recomposer.w()
                                val knownSize = known.size
                                for (index in 0 until knownSize) {
                                    val composition = known[index] as x0.t_2
                                    // A known composition is queued again only if processed.c
                                    // rejects it and its s accepts the change set.
                                    if (!processed.c(composition) && composition.s(changes)) {
                                        pending.add(composition)
                                    }
                                }
                                // Move not yet processed invalidations to the pending list
                                // and compact the remaining ones in place.
                                val invalidations = recomposer.h
                                val size = invalidations.d
                                var moved = 0
                                for (index in 0 until size) {
                                    val composition = invalidations.b[index] as x0.t_2
                                    // The contains check stops a composition already queued by the
                                    // scan above from being added twice.
                                    if (!processed.c(composition) && !pending.contains(composition)) {
                                        pending.add(composition)
                                        moved++
                                    } else if (moved > 0) {
                                        // Entries that stay are shifted left by the number moved
                                        // so far. Example: for [A, B, C] with only A moved, B goes
                                        // to index 0 and C to index 1, and the new size is 2.
                                        invalidations.b[index - moved] = invalidations.b[index]
                                    }
                                }
                                // With every entry moved, newSize is 0; with none moved, it equals
                                // size and nothing shifts.
                                val newSize = size - moved
                                jg.m_2.V(newSize, size, invalidations.b)
                                // The stored count is lowered only after V has run over the range
                                // from newSize to size.
                                invalidations.d = newSize
                            }
                        }
                        if (pending.isEmpty()) {
                            try {
                                // x0.k1_2.e runs before the first batch and again after each
                                // batch, and the loop ends once deferred is empty.
                                x0.k1_2.e(deferred, recomposer)
                                while (deferred.isNotEmpty()) {
                                    val inserted = recomposer.y(deferred, changedValues) as Iterable<*>
                                    for (item in inserted) {
                                        // Each item returned by y is written into toApply's
                                        // element array at the slot index that d returns for it.
                                        val slot = toApply.d(item)
                                        toApply.b[slot] = item
                                    }
                                    x0.k1_2.e(deferred, recomposer)
                                }
                            } catch (e: Exception) {
                                recomposer.z(e, null)
                                x0.k1_2.c(
                                    recomposer, pending, deferred, results, toApply,
                                    awaitingCompletion, changedValues, processed
                                )
                                return
                            }
                        }
                    }

                    if (results.isNotEmpty()) {
                        try {
                            // All results go through awaitingCompletion.a before any result's d()
                            // is called, because these are two separate loops.
                            val size = results.size
                            for (index in 0 until size) {
                                awaitingCompletion.a(results[index])
                            }
                            val size1 = results.size
                            for (index in 0 until size1) {
                                results[index].d()
                            }
                        } catch (e: Exception) {
                            recomposer.z(e, null)
                            x0.k1_2.c(
                                recomposer, pending, deferred, results, toApply,
                                awaitingCompletion, changedValues, processed
                            )
                            return
                        } finally {
                            // results is cleared on both success and failure.
                            results.clear()
                        }
                    }

                    if (toApply.h()) {
                        try {
                            // awaitingCompletion.i receives toApply before f() is called on each
                            // filled slot of toApply.
                            awaitingCompletion.i(toApply)
                            // Walks the set's groups of eight slots; a metadata byte
                            // below 128 marks a filled slot.
                            val elements = toApply.b
                            val metadata = toApply.a
                            val lastIndex = metadata.size - 2
                            if (lastIndex >= 0) {
                                var group = 0
                                while (true) {
                                    var slot = metadata[group]
                                    if (((slot.inv() shl 7) and slot and -9187201950435737472L)
                                        != -9187201950435737472L
                                    ) {
                                        // count is 8 for each group before lastIndex and 7 for the
                                        // group at lastIndex. For example, with lastIndex 3, group
                                        // 1 gives (1 - 3).inv() = 1, which ushr 31 gives 0, so
                                        // count is 8. Group 3 gives 0.inv() = -1, which ushr 31
                                        // gives 1, so count is 7.
                                        val count = 8 - ((group - lastIndex).inv() ushr 31)
                                        for (offset in 0 until count) {
                                            if ((slot and 0xffL) < 128L) {
                                                (elements[(group shl 3) + offset] as x0.t_2).f()
                                            }
                                            // Shifting by 8 brings the next slot's byte into the
                                            // low bits for the test above.
                                            slot = slot shr 8
                                        }
                                        // A count below 8 happens only at lastIndex, so the walk
                                        // ends after the last group's partial scan.
                                        if (count != 8) {
                                            break
                                        }
                                    }
                                    // Also ends the walk at lastIndex when that group's test
                                    // skipped the slot scan.
                                    if (group == lastIndex) {
                                        break
                                    }
                                    group++
                                }
                            }
                        } catch (e: Exception) {
                            recomposer.z(e, null)
                            x0.k1_2.c(
                                recomposer, pending, deferred, results, toApply,
                                awaitingCompletion, changedValues, processed
                            )
                            return
                        } finally {
                            // toApply.b() runs even when f() throws.
                            toApply.b()
                        }
                    }

                    // Walks awaitingCompletion the same way as toApply, calling g() on each filled
                    // slot.
                    if (awaitingCompletion.h()) {
                        try {
                            val elements = awaitingCompletion.b
                            val metadata = awaitingCompletion.a
                            val lastIndex = metadata.size - 2
                            if (lastIndex >= 0) {
                                var group = 0
                                while (true) {
                                    var slot = metadata[group]
                                    if (((slot.inv() shl 7) and slot and -9187201950435737472L)
                                        != -9187201950435737472L
                                    ) {
                                        val count = 8 - ((group - lastIndex).inv() ushr 31)
                                        for (offset in 0 until count) {
                                            if ((slot and 0xffL) < 128L) {
                                                (elements[(group shl 3) + offset] as x0.t_2).g()
                                            }
                                            slot = slot shr 8
                                        }
                                        if (count != 8) {
                                            break
                                        }
                                    }
                                    if (group == lastIndex) {
                                        break
                                    }
                                    group++
                                }
                            }
                        } catch (e: Exception) {
                            recomposer.z(e, null)
                            x0.k1_2.c(
                                recomposer, pending, deferred, results, toApply,
                                awaitingCompletion, changedValues, processed
                            )
                            return
                        } finally {
                            // awaitingCompletion.b() runs even when g() throws.
                            awaitingCompletion.b()
                        }
                    }

                    // recomposer.t() runs under the lock, and h1.o_2.k().m() runs after the lock
                    // is released.
                    synchronized(recomposer.b) {
                        recomposer.t()
                    }
                    h1.o_2.k().m()
                    // The same b() calls run on processed and changedValues at the start and at
                    // the end of the step.
                    processed.b()
                    changedValues.b()
                    // Reached only when no phase threw, because every failure path returns
                    // earlier.
                    recomposer.n = null
                } finally {
                    Trace.endSection()
                }
            }
        }
    }
}
