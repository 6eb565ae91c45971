package app.match.ui

import com.cyrovia.app.data.repository.MathUtils
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Several one-argument callbacks sharing one class; [kind] selects which one runs.
 */
class TextEditCallback(
    @JvmField val index: Int,
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val source: Any?,
) : Lambda<Unit>(1), Function1<Any?, Unit> {

    /**
     * Kind 1 stores fieldState as target and consumed as source. Of all the kind 1 cases, only
     * case 44 reads source.
     */
    constructor(index: Int, fieldState: i0.t0_2, consumed: Ref.BooleanRef) : this(index, 1, fieldState, consumed)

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
            1 -> {
                val editorState = any as m0.z_2
                val fieldState = target as i0.t0_2
                // The case numbers below are the result of u.i_2.e(index), not index itself. A
                // result that no case matches does nothing.
                when (u.i_2.e(index)) {
                    // Cases 0 and 1 mirror each other, with h and k swapped and d and e swapped.
                    // Both set e.a to null first and do nothing further on empty text.
                    0 -> {
                        editorState.e.a = null
                        if (editorState.g.b.length > 0) {
                            if (r2.g0_2.b(editorState.f)) {
                                editorState.h()
                            } else if (editorState.e()) {
                                // Both arguments to o are the same offset.
                                val offset = r2.g0_2.e(editorState.f)
                                editorState.o(offset, offset)
                            } else {
                                val offset = r2.g0_2.d(editorState.f)
                                editorState.o(offset, offset)
                            }
                        }
                    }
                    1 -> {
                        editorState.e.a = null
                        if (editorState.g.b.length > 0) {
                            if (r2.g0_2.b(editorState.f)) {
                                editorState.k()
                            } else if (editorState.e()) {
                                val offset = r2.g0_2.d(editorState.f)
                                editorState.o(offset, offset)
                            } else {
                                val offset = r2.g0_2.e(editorState.f)
                                editorState.o(offset, offset)
                            }
                        }
                    }
                    // Cases 2 and 3 mirror each other, with c and d swapped. A null result from c
                    // or d leaves o uncalled.
                    2 -> {
                        val cache = editorState.e
                        cache.a = null
                        val text = editorState.g.b
                        if (text.length > 0) {
                            if (editorState.e()) {
                                cache.a = null
                                if (text.length > 0) {
                                    val number = editorState.c()
                                    if (number != null) {
                                        val intValue = number.toInt()
                                        editorState.o(intValue, intValue)
                                    }
                                }
                            } else {
                                cache.a = null
                                if (text.length > 0) {
                                    val number = editorState.d()
                                    if (number != null) {
                                        val intValue = number.toInt()
                                        editorState.o(intValue, intValue)
                                    }
                                }
                            }
                        }
                    }
                    3 -> {
                        val cache = editorState.e
                        cache.a = null
                        val text = editorState.g.b
                        if (text.length > 0) {
                            if (editorState.e()) {
                                cache.a = null
                                if (text.length > 0) {
                                    val number = editorState.d()
                                    if (number != null) {
                                        val intValue = number.toInt()
                                        editorState.o(intValue, intValue)
                                    }
                                }
                            } else {
                                cache.a = null
                                if (text.length > 0) {
                                    val number = editorState.c()
                                    if (number != null) {
                                        val intValue = number.toInt()
                                        editorState.o(intValue, intValue)
                                    }
                                }
                            }
                        }
                    }
                    // Cases 4 to 7 make one call each, with no empty-text check and without
                    // clearing e.a.
                    4 -> {
                        editorState.i()
                    }
                    5 -> {
                        editorState.j()
                    }
                    6 -> {
                        editorState.m()
                    }
                    7 -> {
                        editorState.l()
                    }
                    // Cases 8 and 9 choose between m and l by e(), in opposite orders.
                    8 -> {
                        editorState.e.a = null
                        if (editorState.g.b.length > 0) {
                            if (editorState.e()) {
                                editorState.m()
                            } else {
                                editorState.l()
                            }
                        }
                    }
                    9 -> {
                        editorState.e.a = null
                        if (editorState.g.b.length > 0) {
                            if (editorState.e()) {
                                editorState.l()
                            } else {
                                editorState.m()
                            }
                        }
                    }
                    // Cases 10 to 13 pass -1 or 1 to f or g. They do not clear e.a, and they do
                    // nothing when the layout they read is null.
                    10 -> {
                        if (editorState.g.b.length > 0) {
                            val layout = editorState.c
                            if (layout != null) {
                                val offset = editorState.f(layout, -1)
                                editorState.o(offset, offset)
                            }
                        }
                    }
                    11 -> {
                        if (editorState.g.b.length > 0) {
                            val layout = editorState.c
                            if (layout != null) {
                                val offset = editorState.f(layout, 1)
                                editorState.o(offset, offset)
                            }
                        }
                    }
                    12 -> {
                        if (editorState.g.b.length > 0) {
                            val lineLayout = editorState.i
                            if (lineLayout != null) {
                                val offset = editorState.g(lineLayout, -1)
                                editorState.o(offset, offset)
                            }
                        }
                    }
                    13 -> {
                        if (editorState.g.b.length > 0) {
                            val lineLayout = editorState.i
                            if (lineLayout != null) {
                                val offset = editorState.g(lineLayout, 1)
                                editorState.o(offset, offset)
                            }
                        }
                    }
                    // Any non-empty text gives o the arguments 0, 0. Empty text leaves o uncalled.
                    14 -> {
                        editorState.e.a = null
                        if (editorState.g.b.length > 0) {
                            editorState.o(0, 0)
                        }
                    }
                    15 -> {
                        editorState.e.a = null
                        val text = editorState.g
                        if (text.b.length > 0) {
                            // For "abc" o receives 3, 3, one past the last character.
                            val length = text.b.length
                            editorState.o(length, length)
                        }
                    }
                    // Cases 16 to 18 act only on fieldState.b and ignore editorState.
                    16 -> {
                        fieldState.b.b(false)
                    }
                    17 -> {
                        fieldState.b.l()
                    }
                    18 -> {
                        fieldState.b.d()
                    }
                    19 -> {
                        // Cases 19 to 24 differ only in the i0.f_2 constant they pass. A null
                        // result sends nothing to fieldState.a.
                        val commands = editorState.a(i0.f_2.g)
                        if (commands != null) {
                            fieldState.a(commands)
                        }
                    }
                    20 -> {
                        val commands = editorState.a(i0.f_2.h)
                        if (commands != null) {
                            fieldState.a(commands)
                        }
                    }
                    21 -> {
                        val commands = editorState.a(i0.f_2.i)
                        if (commands != null) {
                            fieldState.a(commands)
                        }
                    }
                    22 -> {
                        val commands = editorState.a(i0.f_2.j)
                        if (commands != null) {
                            fieldState.a(commands)
                        }
                    }
                    23 -> {
                        val commands = editorState.a(i0.f_2.k)
                        if (commands != null) {
                            fieldState.a(commands)
                        }
                    }
                    24 -> {
                        val commands = editorState.a(i0.f_2.l)
                        if (commands != null) {
                            fieldState.a(commands)
                        }
                    }
                    25 -> {
                        editorState.e.a = null
                        val text = editorState.g
                        if (text.b.length > 0) {
                            // For "abc" o receives 0 and 3, which covers the whole text.
                            editorState.o(0, text.b.length)
                        }
                    }
                    // Cases 26 to 41 follow earlier cases and then call n(): 28 to 33 match 10 to
                    // 15, 34 matches 3, 35 matches 2, 36 to 39 match 4 to 7, and 40 to 41 match 8
                    // to 9. Unlike cases 0 and 1, cases 26 and 27 call h or k with no condition.
                    26 -> {
                        editorState.h()
                        editorState.n()
                    }
                    27 -> {
                        editorState.k()
                        editorState.n()
                    }
                    28 -> {
                        if (editorState.g.b.length > 0) {
                            val layout = editorState.c
                            if (layout != null) {
                                val offset = editorState.f(layout, -1)
                                editorState.o(offset, offset)
                            }
                        }
                        // n() runs even when the text is empty or the layout is null.
                        editorState.n()
                    }
                    29 -> {
                        if (editorState.g.b.length > 0) {
                            val layout = editorState.c
                            if (layout != null) {
                                val offset = editorState.f(layout, 1)
                                editorState.o(offset, offset)
                            }
                        }
                        editorState.n()
                    }
                    30 -> {
                        if (editorState.g.b.length > 0) {
                            val lineLayout = editorState.i
                            if (lineLayout != null) {
                                val offset = editorState.g(lineLayout, -1)
                                editorState.o(offset, offset)
                            }
                        }
                        editorState.n()
                    }
                    31 -> {
                        if (editorState.g.b.length > 0) {
                            val lineLayout = editorState.i
                            if (lineLayout != null) {
                                val offset = editorState.g(lineLayout, 1)
                                editorState.o(offset, offset)
                            }
                        }
                        editorState.n()
                    }
                    32 -> {
                        editorState.e.a = null
                        if (editorState.g.b.length > 0) {
                            editorState.o(0, 0)
                        }
                        editorState.n()
                    }
                    33 -> {
                        editorState.e.a = null
                        val text = editorState.g
                        if (text.b.length > 0) {
                            val length = text.b.length
                            editorState.o(length, length)
                        }
                        editorState.n()
                    }
                    34 -> {
                        val cache = editorState.e
                        cache.a = null
                        val text = editorState.g.b
                        if (text.length > 0) {
                            if (editorState.e()) {
                                cache.a = null
                                if (text.length > 0) {
                                    val number = editorState.d()
                                    if (number != null) {
                                        val intValue = number.toInt()
                                        editorState.o(intValue, intValue)
                                    }
                                }
                            } else {
                                cache.a = null
                                if (text.length > 0) {
                                    val number = editorState.c()
                                    if (number != null) {
                                        val intValue = number.toInt()
                                        editorState.o(intValue, intValue)
                                    }
                                }
                            }
                        }
                        editorState.n()
                    }
                    35 -> {
                        val cache = editorState.e
                        cache.a = null
                        val text = editorState.g.b
                        if (text.length > 0) {
                            if (editorState.e()) {
                                cache.a = null
                                if (text.length > 0) {
                                    val number = editorState.c()
                                    if (number != null) {
                                        val intValue = number.toInt()
                                        editorState.o(intValue, intValue)
                                    }
                                }
                            } else {
                                cache.a = null
                                if (text.length > 0) {
                                    val number = editorState.d()
                                    if (number != null) {
                                        val intValue = number.toInt()
                                        editorState.o(intValue, intValue)
                                    }
                                }
                            }
                        }
                        editorState.n()
                    }
                    36 -> {
                        editorState.i()
                        editorState.n()
                    }
                    37 -> {
                        editorState.j()
                        editorState.n()
                    }
                    38 -> {
                        editorState.m()
                        editorState.n()
                    }
                    39 -> {
                        editorState.l()
                        editorState.n()
                    }
                    40 -> {
                        editorState.e.a = null
                        if (editorState.g.b.length > 0) {
                            if (editorState.e()) {
                                editorState.m()
                            } else {
                                editorState.l()
                            }
                        }
                        editorState.n()
                    }
                    41 -> {
                        editorState.e.a = null
                        if (editorState.g.b.length > 0) {
                            if (editorState.e()) {
                                editorState.l()
                            } else {
                                editorState.m()
                            }
                        }
                        editorState.n()
                    }
                    42 -> {
                        editorState.e.a = null
                        if (editorState.g.b.length > 0) {
                            // For example, f = 0x0000000500000002 gives an offset of 2. The high
                            // half is ignored.
                            val range = editorState.f
                            // low half of the packed range
                            val offset = (range and 0xffffffffL).toInt()
                            editorState.o(offset, offset)
                        }
                    }
                    43 -> {
                        // When e is false, a newline goes to fieldState.a. When e is true, the
                        // callback in a.u receives actionCode through x2.k_2 and no newline is
                        // sent.
                        if (!fieldState.e) {
                            fieldState.a(bj.e_2.v(x2.a_2("\n", 1)))
                        } else {
                            val onAction = fieldState.a.u
                            val actionCode = fieldState.l
                            onAction.invoke(x2.k_2(actionCode))
                        }
                    }
                    44 -> {
                        // This is the same split as case 43, using a tab. When e is true, the
                        // consumed flag passed to the constructor is set to false.
                        if (!fieldState.e) {
                            fieldState.a(bj.e_2.v(x2.a_2("\t", 1)))
                        } else {
                            (source as Ref.BooleanRef).element = false
                        }
                    }
                    45 -> {
                        var restored: x2.v_2? = null
                        val history = fieldState.h
                        if (history != null) {
                            // The current state is handed to history.a before the step back, so
                            // the step below sees whatever this call records.
                            history.a(x2.v_2.a(editorState.h, editorState.g, editorState.f, 4))
                        }
                        val undoHistory = fieldState.h
                        if (undoHistory != null) {
                            val undoTop = undoHistory.a
                            if (undoTop != null) {
                                // If the head of a has no entry beneath it, nothing moves and k is
                                // not invoked.
                                val previous = undoTop.c as i0.c1_2?
                                if (previous != null) {
                                    undoHistory.a = previous
                                    // c drops by the a.b length of the entry moving off a. Case 46
                                    // adds the same amount back, so moving a 12-character entry
                                    // back and forth leaves c unchanged.
                                    undoHistory.c -= (undoTop.d as x2.v_2).a.b.length
                                    val undone = undoTop.d as x2.v_2
                                    val redoTop = undoHistory.b
                                    // The moved entry becomes the new head of b, linked to the old
                                    // head.
                                    undoHistory.b = i0.c1_2(0, redoTop, undone)
                                    restored = previous.d as x2.v_2
                                }
                            }
                            if (restored != null) {
                                fieldState.k.invoke(restored)
                            }
                        }
                    }
                    46 -> {
                        // This reverses case 45: the head of b moves onto a and c grows by its a.b
                        // length. An empty b changes nothing, and no current state is recorded
                        // first.
                        var restored: x2.v_2? = null
                        val history = fieldState.h
                        if (history != null) {
                            val redoTop = history.b
                            if (redoTop != null) {
                                history.b = redoTop.c as i0.c1_2?
                                val redone = redoTop.d as x2.v_2
                                val undoTop = history.a
                                history.a = i0.c1_2(0, undoTop, redone)
                                val size = history.c
                                history.c = redone.a.b.length + size
                                restored = redoTop.d as x2.v_2
                            }
                            if (restored != null) {
                                fieldState.k.invoke(restored)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
            2 -> {
                val coordinates = any as g2.x_2
                val parent = coordinates.L()
                // A missing parent counts as 0f and a missing grandparent as 0L, so a root reads
                // as offset zero.
                val parentOffset = if (parent != null) {
                    val grandParent = parent.L()
                    p1.c_2.e(grandParent?.A(parent, 0L) ?: 0L)
                } else {
                    0f
                }
                // target[index] gets the position within the parent plus the parent's own offset.
                // source[index] gets the high 32 bits of x(), so 0x0000000700000003 gives 7.0.
                val positionParent = coordinates.L()
                (target as h1.s_2).set(index, p1.c_2.e(positionParent?.A(coordinates, 0L) ?: 0L) + parentOffset)
                (source as h1.s_2).set(index, (coordinates.x() shr 32).toInt().toFloat())
            }
            3 -> {
                val scope = any as g2.x0_2
                val node = target as v.f1_2
                val offset = -MathUtils.clamp(node.o.a.f(), 0, index)
                // The offset goes to y when p is true and to x otherwise; the other axis stays 0.
                val isVertical = node.p
                val xOffset = if (isVertical) 0 else offset
                val yOffset = if (isVertical) offset else 0
                val place = a0.a1_2(source as g2.y0_2, xOffset, yOffset, 3)
                // scope.a is true only while place runs. An exception in place leaves it true,
                // because nothing resets it in a finally block.
                scope.a = true
                place.invoke(scope)
                scope.a = false
            }
            else -> {
                val composition = any as x0.q_2
                val instances = source as r.w_2
                val scope = target as x0.i1_2
                // Pruning runs only when scope still holds this token in e and this map in f, and
                // composition is an x0.t_2. Otherwise nothing happens.
                if (scope.e == index && instances == scope.f && composition is x0.t_2) {
                    // walk the map's control bytes group by group and drop entries of other tokens
                    val metadata = instances.a
                    // The last long of metadata is never walked as a group. With fewer than two
                    // longs there is nothing to visit.
                    val lastGroup = metadata.size - 2
                    if (lastGroup >= 0) {
                        var group = 0
                        while (true) {
                            // slots is a local copy of the group's long, so removing entries below
                            // does not change the bytes still to be read.
                            var slots = metadata[group]
                            // skip groups with no occupied slot (high bit of every byte set)
                            if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // count is 8 for every group before lastGroup and 7 for lastGroup.
                                // When group is below lastGroup the difference is negative, inv()
                                // is non-negative and ushr 31 gives 0. At equality inv() is -1 and
                                // ushr 31 gives 1.
                                val count = 8 - ((group - lastGroup).inv() ushr 31)
                                for (j in 0 until count) {
                                    // A low byte below 128 marks slot j as occupied. The shift at
                                    // the end of each step brings the next slot's byte down.
                                    if ((slots and 0xffL) < 128L) {
                                        // The entry number is group * 8 + j; for example, group 2
                                        // and j 5 give entry 21.
                                        val entry = (group shl 3) + j
                                        val instance = instances.b[entry]
                                        // Entries whose stored token differs from index are
                                        // dropped, and entries that match are kept.
                                        val remove = instances.c[entry] != index
                                        if (remove) {
                                            val observations = composition.h
                                            observations.i(instance, scope)
                                            if (instance is x0.b0_2) {
                                                // For an x0.b0_2, composition.k.j runs only when
                                                // observations.a no longer reports the instance
                                                // through b.
                                                if (!(observations.a as r.z_2).b(instance)) {
                                                    composition.k.j(instance)
                                                }
                                                val derivedStates = scope.g
                                                if (derivedStates != null) {
                                                    derivedStates.g(instance)
                                                }
                                            }
                                        }
                                        if (remove) {
                                            instances.e(entry)
                                        }
                                    }
                                    slots = slots shr 8
                                }
                                // Only lastGroup yields a count other than 8, so this return
                                // happens after the final group.
                                if (count != 8) {
                                    return
                                }
                            }
                            if (group == lastGroup) {
                                return
                            }
                            group++
                        }
                    }
                }
            }
        }
    }
}
