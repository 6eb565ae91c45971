package app.coach.ui2

import com.cyrovia.app.feature.coach.CoachSessionViewModel
import com.cyrovia.app.feature.coach.CoachStudentDetailViewModel
import com.cyrovia.app.feature.coach.CoachStudentsViewModel
import com.cyrovia.app.feature.coach.CoachWorkbenchViewModel
import com.cyrovia.app.feature.coach.StudentSearchViewModel
import com.cyrovia.app.feature.credit.CreditScoreViewModel
import com.cyrovia.app.feature.feed.FeedDetailViewModel
import com.cyrovia.app.feature.feed.FeedSearchViewModel
import com.cyrovia.app.feature.feed.MyFavoritesViewModel

internal class CoachActionReference2(
    private val kind: Int,
    private val receiver: Any,
) : () -> Unit {
    /**
     * kind must match the receiver's type or the cast throws ClassCastException; every kind
     * outside 0 to 28 runs a MyFavoritesViewModel refresh.
     */
    override fun invoke() {
        when (kind) {
            0 -> (receiver as CoachSessionViewModel).openUpdateMap()
            1 -> (receiver as CoachSessionViewModel).confirmUpdate()
            2 -> (receiver as CoachStudentDetailViewModel).refresh()
            3 -> (receiver as CoachStudentDetailViewModel).refresh()
            4 -> (receiver as CoachStudentDetailViewModel).refresh()
            5 -> (receiver as CoachStudentsViewModel).refresh()
            6 -> (receiver as CoachStudentsViewModel).refresh()
            7 -> (receiver as CoachStudentsViewModel).refresh()
            8 -> (receiver as CoachStudentsViewModel).more()
            9 -> (receiver as CoachWorkbenchViewModel).refreshSilently()
            10 -> (receiver as CoachWorkbenchViewModel).retry()
            11 -> (receiver as CoachWorkbenchViewModel).refresh()
            12 -> (receiver as StudentSearchViewModel).more()
            13 -> (receiver as StudentSearchViewModel).retry()
            14 -> (receiver as StudentSearchViewModel).more()
            15 -> (receiver as CreditScoreViewModel).loadMore()
            16 -> (receiver as CreditScoreViewModel).dismissLevelUp()
            17 -> {
                // Applies pending focus invalidations: properties nodes, then event nodes, then target nodes.
                val manager = receiver as o1.e_2
                val eventNodes = manager.d
                val invalidatedTargets = manager.f
                val targetNodes = manager.c
                val propertiesNodes = manager.e
                // Properties nodes go first because their focus targets are added to targetNodes,
                // which the event pass below checks.
                forEachScatterElement(propertiesNodes) { element ->
                    val self = (element as j1.o_2).b
                    if (self.n) {
                        visitFocusTargets(self) { target -> targetNodes.a(target) }
                    }
                }
                propertiesNodes.b()
                forEachScatterElement(eventNodes) { element ->
                    val eventNode = element as o1.c_2
                    val self = (eventNode as j1.o_2).b
                    val attached = self.n
                    val inactive = o1.q_2.Inactive
                    if (!attached) {
                        eventNode.k(inactive)
                    } else {
                        var lastTarget: o1.r_2? = null
                        var multipleTargets = false
                        var requiresUpdate = true
                        visitFocusTargets(self) { target ->
                            if (lastTarget != null) {
                                multipleTargets = true
                            }
                            // A target already queued in targetNodes gets its event from the
                            // target pass, through invalidatedTargets, so this event node is left
                            // unchanged here.
                            if (targetNodes.c(target)) {
                                invalidatedTargets.a(target)
                                requiresUpdate = false
                            }
                            lastTarget = target
                        }
                        if (requiresUpdate) {
                            // With two or more targets the state comes from o1.d_2.o; with exactly
                            // one it is that target's K0(); with none it is Inactive.
                            eventNode.k(
                                if (multipleTargets) o1.d_2.o(eventNode)
                                else lastTarget?.K0() ?: inactive
                            )
                        }
                    }
                }
                eventNodes.b()
                forEachScatterElement(targetNodes) { element ->
                    val target = element as o1.r_2
                    if (target.n) {
                        // K0() is read before N0() so that a state change made by N0() triggers
                        // the dispatch below.
                        val previousState = target.K0()
                        target.N0()
                        if (previousState != target.K0() || invalidatedTargets.c(target)) {
                            o1.d_2.A(target)
                        }
                    }
                }
                targetNodes.b()
                invalidatedTargets.b()
                // The callback runs only after all four sets are cleared.
                manager.b.invoke()
                if (!propertiesNodes.g()) {
                    ua.a_2.O("Unprocessed FocusProperties nodes")
                }
                if (!eventNodes.g()) {
                    ua.a_2.O("Unprocessed FocusEvent nodes")
                }
                if (!targetNodes.g()) {
                    ua.a_2.O("Unprocessed FocusTarget nodes")
                }
            }
            18 -> {
                val focusReceiver = receiver as androidx.compose.ui.focus.b_2
                if (focusReceiver.f.K0() == o1.q_2.Inactive) {
                    focusReceiver.c.invoke()
                }
            }
            19 -> (receiver as FeedDetailViewModel).togglePostLike()
            20 -> (receiver as FeedDetailViewModel).toggleFavorite()
            21 -> (receiver as FeedDetailViewModel).sendComment()
            22 -> (receiver as FeedDetailViewModel).clearReplyTarget()
            23 -> (receiver as FeedDetailViewModel).togglePinForOwner()
            24 -> (receiver as FeedDetailViewModel).onOwnerAskDelete()
            25 -> (receiver as FeedDetailViewModel).onOwnerConfirmDelete()
            26 -> (receiver as FeedDetailViewModel).onOwnerCancelDelete()
            27 -> (receiver as FeedDetailViewModel).toggleFollow()
            28 -> (receiver as FeedSearchViewModel).search()
            else -> (receiver as MyFavoritesViewModel).refresh()
        }
    }
}

/** Calls [action] for every occupied slot of the scatter set, reading its metadata groups of 8 slots. */
private inline fun forEachScatterElement(set: r.c0_2<*>, action: (Any?) -> Unit) {
    val elements = set.b
    val metadata = set.a
    // Groups 0 to size minus 2 are scanned, so the last metadata word is never read and fewer than
    // two words visit nothing.
    val lastIndex = metadata.size - 2
    if (lastIndex >= 0) {
        var group = 0
        while (true) {
            var slot = metadata[group]
            // A group whose slots are all empty or deleted is skipped.
            if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                // Gives 8 before lastIndex and 7 for the final group: at group 3 with lastIndex 3,
                // 0.inv() ushr 31 is 1, so 8 - 1; the break below then ends the scan.
                val slotCount = 8 - ((group - lastIndex).inv() ushr 31)
                for (index in 0 until slotCount) {
                    if ((slot and 0xffL) < 128L) {
                        // The slot index is group * 8 + index, so group 2, index 5 reads
                        // elements[21].
                        action(elements[(group shl 3) + index])
                    }
                    slot = slot shr 8
                }
                if (slotCount != 8) {
                    break
                }
            }
            if (group == lastIndex) {
                break
            }
            group++
        }
    }
}

/** Visits the focus target nodes found in [self] and in the children below it. */
private inline fun visitFocusTargets(self: j1.o_2, onTarget: (o1.r_2) -> Unit) {
    // The chain of self is visited before the attachment check, so an unattached node reports its
    // own targets and then throws.
    visitFocusTargetChain(self, onTarget)
    if (!self.n) {
        throw IllegalStateException("visitChildren called on an unattached node")
    }
    val branches = z0.e_2(arrayOfNulls<j1.o_2>(16))
    val child = self.g
    if (child == null) {
        i2.f_2.b(branches, self)
    } else {
        branches.b(child)
    }
    while (branches.n()) {
        // Entries are taken from the end, so the most recently pushed branch is searched first.
        var current: j1.o_2? = branches.p(branches.d - 1)
        if ((current.e and 0x400) == 0) {
            i2.f_2.b(branches, current)
            continue
        }
        // Only the first node along g whose d flags carry 0x400 is visited; the rest of that path
        // is not walked here.
        while (current != null) {
            if ((current.d and 0x400) != 0) {
                visitFocusTargetChain(current, onTarget)
                break
            }
            current = current.g
        }
    }
}

/** Visits the focus target nodes of [start], following delegating nodes into their delegates. */
private inline fun visitFocusTargetChain(start: j1.o_2, onTarget: (o1.r_2) -> Unit) {
    var node: j1.o_2? = start
    var stack: z0.e_2<j1.o_2>? = null
    while (node != null) {
        // A focus target is reported, but its delegates are not searched.
        if (node is o1.r_2) {
            onTarget(node)
        } else if ((node.d and 0x400) != 0 && node is i2.n_2) {
            var delegate = node.p
            var matches = 0
            while (delegate != null) {
                if ((delegate.d and 0x400) != 0) {
                    matches++
                    if (matches == 1) {
                        node = delegate
                    } else {
                        if (stack == null) {
                            stack = z0.e_2(arrayOfNulls<j1.o_2>(16))
                        }
                        if (node != null) {
                            stack.b(node)
                            node = null
                        }
                        stack.b(delegate)
                    }
                }
                delegate = delegate.g
            }
            if (matches == 1) {
                continue
            }
        }
        node = i2.f_2.f(stack)
    }
}
