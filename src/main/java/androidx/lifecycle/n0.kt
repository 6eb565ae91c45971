/*
 * Runs eleven different coroutine bodies from one suspend-lambda class, chosen by the kind stored
 * in b: kind 0 ties a block to a lifecycle, 1 submits a report, 2 streams a settings value, 3
 * loads circle details, 4 collects create-match events, 5 runs a delayed location search, 6 sends
 * a chat vote, 7 runs a block under a mutator mutex, 8 re-emits a snapshot-read value, and 9 and
 * 10 run image-request steps. Each constructor fills b and the capture fields d to j for its kind.
 * invoke calls create, which copies those captures into a fresh instance and stores the lambda's
 * receiver where that kind expects it, then starts invokeSuspend. invokeSuspend dispatches on b
 * and uses c as the resume label. Before each suspension it saves the locals it still needs into d
 * to j, and on resume it reads them back from the same fields.
 */
package androidx.lifecycle

import android.content.ContentResolver
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.Settings
import chat.ChatUiState
import app.chat.ui2.UiMessage
import circledetail.CircleDetailError
import circledetail.CircleDetailLoadTask
import circledetail.CircleDetailLoading
import circledetail.CircleDetailSuccess
import circledetail.CircleRoleLoadTask
import com.cyrovia.app.data.repository.AppHelpers
import com.cyrovia.app.feature.circles.CircleDetailViewModel
import com.cyrovia.app.feature.match.CreateMatchViewModel
import com.cyrovia.app.feature.messages.ChatViewModel
import com.cyrovia.app.feature.report.ReportViewModel
import com.cyrovia.app.model.Circle
import creatematch.CreateMatchEventCollector
import creatematch.SearchTexts
import app.error.ErrorMessages
import api.response.ApiException
import org.json.JSONObject
import app.ui.components.PageLoader
import report.ReportFailedEvent
import report.ReportSubmittedEvent
import app.action.ReportUiState
import app.callbacks2.SettingsObserver

/**
 * Several suspend lambda bodies sharing one class: [b] selects the body, [c] is the resume label
 * and [d] to [j] hold the captured values and the state kept across suspensions.
 */
class n0 : og.i_2, vg.e_2 {

    /**
     * Resume label. It is 0 on the first run and is set just before each suspension point so the
     * next call knows where to continue. Any value that a body does not expect makes that body
     * throw IllegalStateException.
     */
    @JvmField
    var c: Int = 0

    /**
     * Kind that selects the body in create and invokeSuspend. Every constructor sets it, either
     * with a fixed number or with the kind argument passed to the generic constructor.
     */
    @JvmField
    val b: Int

    /**
     * f to i hold captured values at first and spilled locals later, so the meaning of each field
     * depends on b and, within one body, on the current label.
     */
    @JvmField
    var f: Any? = null

    @JvmField
    var g: Any? = null

    @JvmField
    var h: Any? = null

    @JvmField
    var i: Any? = null

    /**
     * Read-only capture that every constructor sets. It is the one value a body can rely on
     * staying the same on every pass, for example the block, the user id or the Context.
     */
    @JvmField
    val j: Any?

    @JvmField
    var d: Any? = null

    /**
     * d and e are mostly scratch slots for values saved across suspensions. Some kinds use them as
     * captures set by the constructor or by create.
     */
    @JvmField
    var e: Any? = null

    /**
     * Builds kind 2. e stays null here, and create fills it with the flow collector passed as the
     * receiver.
     */
    constructor(
        resolver: ContentResolver,
        uri: Uri,
        observer: SettingsObserver,
        changes: ih.e_2,
        context: Context,
        completion: mg.d_2
    ) : super(2, completion) {
        b = 2
        f = resolver
        g = uri
        h = observer
        i = changes
        j = context
    }

    /**
     * Builds kind 0. h is the lifecycle, i is the target state, g is the scope and j is the block
     * that the lifecycle observer starts.
     */
    constructor(
        lifecycle: q_2,
        state: p,
        scope: gh.e0_2,
        block: ae.e0_2,
        completion: mg.d_2
    ) : super(2, completion) {
        b = 0
        h = lifecycle
        i = state
        g = scope
        j = block
    }

    /**
     * Builds kind 3. create puts the receiver into h, and the body uses it as the scope for the
     * jobs it launches.
     */
    constructor(viewModel: CircleDetailViewModel, userId: String, completion: mg.d_2) : super(2, completion) {
        b = 3
        i = viewModel
        j = userId
    }

    /**
     * Builds kind 4. All seven captures are handed, unchanged, to the event collector when the
     * body first runs.
     */
    constructor(
        viewModel: CreateMatchViewModel,
        scope: lh.d_2,
        primary: fd.g_2,
        secondary: fd.g_2,
        callback: vg.a_2,
        pageLoader: PageLoader,
        state: x0.u0_2,
        completion: mg.d_2
    ) : super(2, completion) {
        b = 4
        d = viewModel
        e = scope
        f = primary
        g = secondary
        h = callback
        i = pageLoader
        j = state
    }

    /**
     * Generic constructor used for kinds 1, 5 and 6. It stores the six captures in e to j in
     * argument order, and create calls it again with the same kind.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        sixth: Any?,
        completion: mg.d_2,
        kind: Int
    ) : super(2, completion) {
        b = kind
        e = first
        f = second
        g = third
        h = fourth
        i = fifth
        j = sixth
    }

    /**
     * Builds kind 7. create stores the receiver in g, and the body reads the Job of the current
     * coroutine from that scope.
     */
    constructor(priority: v.p0, mutatorMutex: v.r0_2, block: vg.c_2, completion: mg.d_2) : super(2, completion) {
        b = 7
        h = priority
        i = mutatorMutex
        j = block
    }

    /**
     * Builds kind 8. create stores the receiver in i, and the body emits into it as the collector.
     */
    constructor(block: vg.a_2, completion: mg.d_2) : super(2, completion) {
        b = 8
        j = block
    }

    constructor(
        engine: y8.g_2,
        request: d9.i_2,
        data: Any?,
        options: d9.m_2,
        listener: s8.c_2,
        cacheKey: b9.a_2,
        chain: y8.i_2,
        completion: mg.d_2
    ) : super(2, completion) {
        // Kind 10 keeps the engine in d and the request in e. The body reads both again after its
        // suspension point, so d and e are never overwritten in that body.
        b = 10
        d = engine
        e = request
        f = data
        g = options
        h = listener
        i = cacheKey
        j = chain
    }

    constructor(
        engine: y8.g_2,
        sourceRef: kotlin.jvm.internal.e0_2,
        componentRef: kotlin.jvm.internal.e0_2,
        request: d9.i_2,
        data: Any?,
        optionsRef: kotlin.jvm.internal.e0_2,
        listener: s8.c_2,
        completion: mg.d_2
    ) : super(2, completion) {
        // Kind 9 stores three reference holders rather than their contents. The body reads each
        // holder's b field only when it runs, so a value placed in a holder after construction is
        // the one that gets used.
        b = 9
        f = engine
        d = sourceRef
        e = componentRef
        g = request
        h = data
        i = optionsRef
        j = listener
    }

    /** Emits the value of the block each time a snapshot change touches one of the objects it read. */
    @Suppress("UNCHECKED_CAST")
    private fun c(resumeValue: Any?): Any? {
        val suspended = ng.a_2.COROUTINE_SUSPENDED
        val label = c
        val collector: jh.j
        val readSet: r.c0_2
        val readObserver: vg.c_2
        val changes: ih.u_2
        val observerHandle: com.huawei.location.gwi.a_2
        var lastValue: Any? = null
        // On the first entry it sets up a read set, a read observer that records into it, a
        // `changes` channel and an apply observer that feeds that channel. It then registers the
        // apply observer before the first read, so no change made after that read is missed.
        if (label == 0) {
            xe.v_2.i0(resumeValue)
            collector = this.i as jh.j
            readSet = r.c0_2()
            readObserver = r.h0_2(readSet, 1)
            changes = a.a_2.a(Int.MAX_VALUE, 6, null)
            val applyObserver = r2.a_2(13, changes)
            h1.o_2.a
            h1.o_2.f(h1.m_2.d)
            // The shared observer collection h1.o_2.g is replaced while holding the lock h1.o_2.b,
            // the same lock that other updates to it take.
            synchronized(h1.o_2.b) {
                h1.o_2.g = jg.n_2.z0(h1.o_2.g as Collection<*>, applyObserver)
            }
            // The handle's f() is called in the outer catch when the body exits by throwing.
            observerHandle = com.huawei.location.gwi.a_2(10, applyObserver)
        } else {
            // Only labels 1, 2 and 3 are valid resume points in this body.
            if (label != 1 && label != 2 && label != 3) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            lastValue = h
            observerHandle = g as com.huawei.location.gwi.a_2
            changes = f as ih.i_2
            readObserver = this.e as vg.c_2
            readSet = d as r.c0_2
            collector = this.i as jh.j
        }
        try {
            var received: Any? = null
            var hasReceived: Boolean
            if (label == 0) {
                // The block runs between snapshot.j() and h1.h_2.p(previous), so reads made
                // through readObserver land in readSet. The outer finally calls snapshot.c() even
                // if the block throws.
                val snapshot = h1.o_2.k().t(readObserver)
                val block = j as vg.a_2
                try {
                    val previous = snapshot.j()
                    try {
                        lastValue = block.invoke()
                    } finally {
                        h1.h_2.p(previous)
                    }
                } finally {
                    snapshot.c()
                }
                // Every local is spilled before emitting, so a resume at label 1 can reload the
                // same read set, channel and handle.
                this.i = collector
                d = readSet
                this.e = readObserver
                f = changes
                g = observerHandle
                h = lastValue
                c = 1
                if (collector.emit(lastValue, this) === suspended) {
                    return suspended
                }
                hasReceived = false
            } else if (label == 2) {
                xe.v_2.i0(resumeValue)
                received = resumeValue
                hasReceived = true
            } else {
                xe.v_2.i0(resumeValue)
                hasReceived = false
            }
            while (true) {
                if (!hasReceived) {
                    this.i = collector
                    d = readSet
                    this.e = readObserver
                    f = changes
                    g = observerHandle
                    h = lastValue
                    c = 2
                    // Label 2 suspends until the channel delivers the next set of changed objects.
                    received = changes.e(this)
                    if (received === suspended) {
                        return suspended
                    }
                }
                var changed = received as Set<Any?>
                var found = false
                // Drain every pending change set, noting whether any of them touched an object read last time
                while (true) {
                    if (!found) {
                        // Elements live in readSet.b and the metadata words in readSet.a. Each
                        // metadata long packs eight one-byte slot markers, and groups that fail
                        // the test on the next lines are skipped without looking at their slots.
                        val elements = readSet.b
                        val metadata = readSet.a
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var group = 0
                            scan@ while (true) {
                                var slot = metadata[group]
                                if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                                    // Every group scans 8 slots except the one where group ==
                                    // lastIndex, which scans 7. For example, with metadata.size 3
                                    // and lastIndex 1, group 0 checks 8 slots and group 1 checks
                                    // 7.
                                    val slotCount = 8 - ((group - lastIndex).inv() ushr 31)
                                    for (index in 0 until slotCount) {
                                        // A marker byte below 128 means the slot's element is
                                        // compared against the changed set. The element index is
                                        // group*8 + index, so group 2, slot 3 reads elements[19],
                                        // and shr 8 moves to the next marker.
                                        if ((slot and 0xffL) < 128L) {
                                            if (changed.contains(elements[(group shl 3) + index])) {
                                                found = true
                                                break@scan
                                            }
                                        }
                                        slot = slot shr 8
                                    }
                                    // Only the last group has fewer than 8 slots, so a short group
                                    // ends the scan.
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
                    // Further pending sets are pulled with changes.d(), which does not suspend,
                    // until it yields none. Once found is true, the remaining sets are drained
                    // without scanning, so a burst of changes causes at most one rerun.
                    val next = ih.m_2.a(changes.d()) as Set<Any?>? ?: break
                    changed = next
                }
                hasReceived = false
                // If no changed object was one read last time, the block is not rerun and the body
                // waits again.
                if (!found) {
                    continue
                }
                // readSet.b() is called before the rerun, which records its reads into readSet
                // again through readObserver.
                readSet.b()
                val snapshot = h1.o_2.k().t(readObserver)
                val block = j as vg.a_2
                val newValue: Any?
                try {
                    val previous = snapshot.j()
                    try {
                        newValue = block.invoke()
                    } finally {
                        h1.h_2.p(previous)
                    }
                } finally {
                    snapshot.c()
                }
                // Values equal by == are not re-emitted. For example, a block that returns 5 and
                // then 5 again emits only once.
                if (newValue == lastValue) {
                    continue
                }
                this.i = collector
                d = readSet
                this.e = readObserver
                f = changes
                g = observerHandle
                // h is set to newValue before suspending, so a resume at label 3 restores
                // lastValue from h as the value that was just emitted.
                h = newValue
                c = 3
                if (collector.emit(newValue, this) === suspended) {
                    return suspended
                }
                lastValue = newValue
            }
        } catch (t: Throwable) {
            // Runs before rethrowing on any failure, including one thrown by emit or by the
            // channel wait.
            observerHandle.f()
            throw t
        }
    }

    /**
     * Builds a fresh instance with the same kind and captures. The receiver `value` goes into e
     * for kind 2, h for kind 3, g for kind 7 and i for kind 8, and the other kinds ignore it.
     */
    override fun create(value: Any?, completion: mg.d_2): mg.d_2 {
        when (b) {
            0 -> return n0(h as q_2, i as p, g as gh.e0_2, j as ae.e0_2, completion)
            // Kinds 1, 5 and 6 go through the generic constructor, which needs the kind passed
            // back explicitly.
            1 -> return n0(e, f, g, h, i, j, completion, 1)
            2 -> {
                val task = n0(f as ContentResolver, g as Uri, h as SettingsObserver, i as ih.e_2, j as Context, completion)
                task.e = value
                return task
            }
            3 -> {
                val task = n0(i as CircleDetailViewModel, j as String, completion)
                task.h = value
                return task
            }
            4 -> return n0(
                d as CreateMatchViewModel,
                e as lh.d_2,
                f as fd.g_2,
                g as fd.g_2,
                h as vg.a_2,
                i as PageLoader,
                j as x0.u0_2,
                completion
            )
            5 -> return n0(e, f, g, h, i, j, completion, 5)
            6 -> return n0(e, f, g, h, i, j, completion, 6)
            7 -> {
                val task = n0(h as v.p0, i as v.r0_2, j as vg.c_2, completion)
                task.g = value
                return task
            }
            8 -> {
                val task = n0(j as vg.a_2, completion)
                task.i = value
                return task
            }
            // Kind 9 passes the holders themselves, not their contents, so the new instance sees
            // their values at the time it runs.
            9 -> return n0(
                f as y8.g_2,
                d as kotlin.jvm.internal.e0_2,
                e as kotlin.jvm.internal.e0_2,
                g as d9.i_2,
                h,
                i as kotlin.jvm.internal.e0_2,
                j as s8.c_2,
                completion
            )
            else -> return n0(
                d as y8.g_2,
                e as d9.i_2,
                f,
                g as d9.m_2,
                h as s8.c_2,
                i as b9.a_2,
                j as y8.i_2,
                completion
            )
        }
    }

    /**
     * Starts the body on a new instance and returns what invokeSuspend returns, except in the case
     * below.
     */
    override fun invoke(receiver: Any?, completion: Any?): Any? {
        val task = create(receiver, completion as mg.d_2) as n0
        // Kind 4 ends by throwing once collect returns, and kind 8 only leaves its loop by
        // suspending or throwing, so neither yields a value to hand back here.
        if (b == 4 || b == 8) {
            // These bodies never complete normally
            task.invokeSuspend(ig.d0_2.a)
            return ng.a_2.COROUTINE_SUSPENDED
        }
        return task.invokeSuspend(ig.d0_2.a)
    }

    /**
     * Dispatches on b. Each branch checks c itself and throws IllegalStateException for a label it
     * never sets.
     */
    override fun invokeSuspend(resumeValue: Any?): Any? {
        when (b) {
            0 -> {
                // Waits until the lifecycle is destroyed while the observer starts and cancels the block
                val unit = ig.d0_2.a
                val lifecycle = this.h as q_2
                val suspended = ng.a_2.COROUTINE_SUSPENDED
                val jobRef: kotlin.jvm.internal.e0_2
                val observerRef: kotlin.jvm.internal.e0_2
                if (c == 0) {
                    xe.v_2.i0(resumeValue)
                    // If the lifecycle is already destroyed, the body returns at once and no
                    // observer is added.
                    if (lifecycle.currentState == p.DESTROYED) {
                        return unit
                    }
                    // These holders let the cleanup code find the observer and the job.
                    // observerRef.b is set here, and jobRef is passed to the observer, whose job
                    // is read back from jobRef.b.
                    jobRef = kotlin.jvm.internal.e0_2()
                    observerRef = kotlin.jvm.internal.e0_2()
                    val waitResult: Any?
                    try {
                        val state = this.i as p
                        val scope = g as gh.e0_2
                        val block = j as ae.e0_2
                        d = jobRef
                        this.e = observerRef
                        f = scope
                        c = 1
                        // The cancellable continuation wraps this coroutine. The observer receives
                        // it, and q() either returns its result or the suspended marker.
                        val continuation = gh.k_2(1, xg.a_2.V(this))
                        continuation.r()
                        // Only target states with ordinals 2, 3 and 4 have a start event. For
                        // example, ordinal 3 maps to ON_START, and any other ordinal gives null.
                        val startEvent = when (state.ordinal) {
                            2 -> o_2.ON_CREATE
                            3 -> o_2.ON_START
                            4 -> o_2.ON_RESUME
                            else -> null
                        }
                        val cancelEvent = m_2.a(state)
                        val mutex = qh.d_2()
                        // The observer gets both events, the job holder, the scope, the
                        // continuation, a fresh mutex and the block.
                        val observer = m0_2(startEvent, jobRef, scope, cancelEvent, continuation, mutex, block)
                        observerRef.b = observer
                        lifecycle.addObserver(observer)
                        waitResult = continuation.q()
                    } catch (t: Throwable) {
                        val job = jobRef.b as gh.i1_2?
                        if (job != null) {
                            job.cancel(null)
                        }
                        val observer = observerRef.b as v_2?
                        if (observer != null) {
                            lifecycle.removeObserver(observer)
                        }
                        throw t
                    }
                    if (waitResult === suspended) {
                        return suspended
                    }
                } else {
                    if (c != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    observerRef = this.e as kotlin.jvm.internal.e0_2
                    jobRef = d as kotlin.jvm.internal.e0_2
                    // A failure delivered on resume gets the same cleanup as a failure during
                    // setup.
                    try {
                        xe.v_2.i0(resumeValue)
                    } catch (t: Throwable) {
                        val job = jobRef.b as gh.i1_2?
                        if (job != null) {
                            job.cancel(null)
                        }
                        val observer = observerRef.b as v_2?
                        if (observer != null) {
                            lifecycle.removeObserver(observer)
                        }
                        throw t
                    }
                }
                // The normal path cleans up as well, so the job is cancelled and the observer
                // removed on every exit from this body.
                val job = jobRef.b as gh.i1_2?
                if (job != null) {
                    job.cancel(null)
                }
                val observer = observerRef.b as v_2?
                if (observer != null) {
                    lifecycle.removeObserver(observer)
                }
                return unit
            }
            1 -> {
                // Submits the report and reports the outcome as an event
                val form = this.i as ReportUiState
                val viewModel = this.e as ReportViewModel
                val suspended = ng.a_2.COROUTINE_SUSPENDED
                var outcome: Any? = null
                // The labeled do-while(false) blocks let a resume skip ahead. Label 2 jumps to the
                // failure check, and label 3 jumps to the final reset.
                resetState@ do {
                    checkFailure@ do {
                        if (c != 0) {
                            if (c != 1) {
                                if (c != 2) {
                                    if (c != 3) {
                                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                                    }
                                    xe.v_2.i0(resumeValue)
                                    break@resetState
                                }
                                outcome = d
                                xe.v_2.i0(resumeValue)
                                break@checkFailure
                            }
                            xe.v_2.i0(resumeValue)
                            // Label 1 unwraps the repository result from its ig.m_2 box. An ig.l_2
                            // value inside it marks a failure.
                            outcome = (resumeValue as ig.m_2).b
                        } else {
                            xe.v_2.i0(resumeValue)
                            val uiState = viewModel._uiState
                            // Compare-and-set loop that sets isSubmitting to true. It retries with
                            // a fresh copy if another update changed the value in between.
                            do {
                                val flow = uiState as jh.x0_2
                                val current = flow.value
                            } while (!flow.i(current, (current as ReportUiState).copy(isSubmitting = true)))
                            val repository = viewModel.reportRepository
                            c = 1
                            // The three captured strings in f, g and h go first. The description
                            // is passed through eh.l_2.a1 and then toString, and j is passed as
                            // the last string.
                            outcome = repository.submitReport(
                                f as String,
                                g as String,
                                this.h as String,
                                form.reason,
                                eh.l_2.a1(form.description).toString(),
                                form.imageUri,
                                j as String,
                                this
                            )
                            if (outcome === suspended) {
                                return suspended
                            }
                        }
                        // A non-failure outcome sends ReportSubmittedEvent at label 2. The outcome
                        // is kept in d so the failure check still sees it after resuming.
                        if (outcome !is ig.l_2) {
                            val events = viewModel._events
                            val event = ReportSubmittedEvent()
                            d = outcome
                            c = 2
                            if (events.c(event, this) === suspended) {
                                return suspended
                            }
                        }
                    } while (false)
                    // On success this yields null, so only a failed submission sends a
                    // ReportFailedEvent.
                    val failure = ig.m_2.a(outcome)
                    if (failure != null) {
                        val apiException = failure as? ApiException
                        // Uses the API error's display message when the failure is an ApiException
                        // that carries one, and the fixed fallback text otherwise.
                        val message = apiException?.apiError?.displayMessage()
                            ?: "\u4e3e\u62a5\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"
                        val events = viewModel._events
                        val event = ReportFailedEvent(message)
                        d = outcome
                        c = 3
                        if (events.c(event, this) === suspended) {
                            return suspended
                        }
                    }
                } while (false)
                // This reset runs after success, after failure, and after resuming from either
                // event send.
                val uiState = viewModel._uiState
                while (true) {
                    val flow = uiState as jh.x0_2
                    val current = flow.value
                    if (flow.i(current, (current as ReportUiState).copy(isSubmitting = false))) {
                        break
                    }
                }
                return ig.d0_2.a
            }
            2 -> {
                // Emits the animator duration scale each time the settings observer signals a change
                val observer = this.h as SettingsObserver
                val resolver = f as ContentResolver
                val suspended = ng.a_2.COROUTINE_SUSPENDED
                val collector: jh.j
                lateinit var iterator: ih.d_2
                // The first run registers the observer for the Uri, with descendant notifications
                // turned off, before waiting for any signal.
                if (c == 0) {
                    xe.v_2.i0(resumeValue)
                    collector = this.e as jh.j
                    resolver.registerContentObserver(g as Uri, false, observer)
                } else {
                    if (c != 1 && c != 2) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    iterator = d as ih.d_2
                    collector = this.e as jh.j
                }
                try {
                    var hasNext: Any?
                    if (c == 1) {
                        xe.v_2.i0(resumeValue)
                        hasNext = resumeValue
                    } else {
                        if (c == 0) {
                            // The iterator reads the change signals from the channel captured in
                            // i. It is created only on the first run and kept in d afterwards.
                            iterator = ih.d_2(this.i as ih.e_2)
                        } else {
                            xe.v_2.i0(resumeValue)
                        }
                        this.e = collector
                        d = iterator
                        c = 1
                        // Label 1 waits for the next signal. A false result ends the loop.
                        hasNext = iterator.b(this)
                        if (hasNext === suspended) {
                            return suspended
                        }
                    }
                    while (hasNext as Boolean) {
                        // iterator.c() takes the signal. Its value is not used, because the
                        // current setting is read directly each time.
                        iterator.c()
                        // Reads the global animator duration scale and falls back to 1.0f when it
                        // is not set.
                        val scale = Settings.Global.getFloat(
                            (j as Context).contentResolver,
                            "animator_duration_scale",
                            1.0f
                        )
                        this.e = collector
                        d = iterator
                        c = 2
                        if (collector.emit(scale, this) === suspended) {
                            return suspended
                        }
                        this.e = collector
                        d = iterator
                        c = 1
                        hasNext = iterator.b(this)
                        if (hasNext === suspended) {
                            return suspended
                        }
                    }
                } catch (t: Throwable) {
                    // The observer is unregistered on both the failure path and the normal path.
                    resolver.unregisterContentObserver(observer)
                    throw t
                }
                resolver.unregisterContentObserver(observer)
                return ig.d0_2.a
            }
            3 -> {
                // Loads the circle, the user's role, members, stats, matches and activities
                val userId = j as String
                val viewModel = this.i as CircleDetailViewModel
                val suspended = ng.a_2.COROUTINE_SUSPENDED
                val label = c
                lateinit var scope: gh.e0_2
                lateinit var roleJob: gh.k0_2
                lateinit var matchesJob: gh.k0_2
                lateinit var statsJob: gh.k0_2
                lateinit var circle: Circle
                lateinit var role: String
                lateinit var members: List<*>
                lateinit var stats: Map<*, *>
                lateinit var matchesState: jh.h0_2
                lateinit var activitiesState: jh.h0_2
                var pending: Any? = null
                // Each label restores only the values its later steps use, which are what was
                // spilled before that suspension.
                when (label) {
                    0 -> {
                        xe.v_2.i0(resumeValue)
                        // The scope is the receiver stored in h by create. The Loading state is
                        // published before any job starts.
                        scope = this.h as gh.e0_2
                        (viewModel._uiState as jh.x0_2).k(null, CircleDetailLoading)
                    }
                    1 -> {
                        matchesJob = this.e as gh.k0_2
                        roleJob = d as gh.k0_2
                        scope = this.h as gh.e0_2
                    }
                    2 -> {
                        circle = this.e as Circle
                        matchesJob = d as gh.k0_2
                        scope = this.h as gh.e0_2
                    }
                    3 -> {
                        statsJob = f as gh.k0_2
                        role = this.e as String
                        circle = d as Circle
                        matchesJob = this.h as gh.k0_2
                    }
                    4 -> {
                        members = f as List<*>
                        role = this.e as String
                        circle = d as Circle
                        matchesJob = this.h as gh.k0_2
                    }
                    5 -> {
                        matchesState = g as jh.h0_2
                        stats = f as Map<*, *>
                        members = this.e as List<*>
                        role = d as String
                        circle = this.h as Circle
                    }
                    6 -> {
                        activitiesState = g as jh.h0_2
                        stats = f as Map<*, *>
                        members = this.e as List<*>
                        role = d as String
                        circle = this.h as Circle
                    }
                    7 -> {
                        stats = f as Map<*, *>
                        members = this.e as List<*>
                        role = d as String
                        circle = this.h as Circle
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    if (label == 0) {
                        // The circle, role and matches jobs are all launched in the scope before
                        // any of them is awaited.
                        val circleJob: gh.t1_2 = gh.h0_2.g(scope, null, CircleDetailLoadTask(viewModel, null, 0), 3)
                        roleJob = gh.h0_2.g(scope, null, CircleRoleLoadTask(viewModel, userId, null, 2), 3)
                        matchesJob = gh.h0_2.g(scope, null, CircleDetailLoadTask(viewModel, null, 1), 3)
                        this.h = scope
                        d = roleJob
                        this.e = matchesJob
                        c = 1
                        // Label 1 waits for the circle.
                        pending = circleJob.n(this)
                        if (pending === suspended) {
                            return suspended
                        }
                    } else if (label <= 5) {
                        xe.v_2.i0(resumeValue)
                        pending = resumeValue
                    }
                    if (label <= 1) {
                        circle = pending as Circle
                        this.h = scope
                        d = matchesJob
                        this.e = circle
                        c = 2
                        // Label 2 waits for the role.
                        pending = roleJob.u(this)
                        if (pending === suspended) {
                            return suspended
                        }
                    }
                    if (label <= 2) {
                        role = pending as String
                        // The circle's creator gets "owner" whatever the role job returned. For
                        // example, creatorId "u1" with userId "u1" gives "owner".
                        if (circle.creatorId == userId) {
                            role = "owner"
                        }
                        // The members job needs the loaded circle, so it and the stats job start
                        // only after the circle arrives.
                        val membersJob: gh.t1_2 = gh.h0_2.g(scope, null, j0.a_2(viewModel, circle, null, 5), 3)
                        statsJob = gh.h0_2.g(scope, null, CircleDetailLoadTask(viewModel, null, 2), 3)
                        this.h = matchesJob
                        d = circle
                        this.e = role
                        f = statsJob
                        c = 3
                        // Label 3 waits for the members.
                        pending = membersJob.n(this)
                        if (pending === suspended) {
                            return suspended
                        }
                    }
                    if (label <= 3) {
                        members = pending as List<*>
                        this.h = matchesJob
                        d = circle
                        this.e = role
                        f = members
                        c = 4
                        // Label 4 waits for the stats.
                        pending = statsJob.u(this)
                        if (pending === suspended) {
                            return suspended
                        }
                    }
                    if (label <= 4) {
                        stats = pending as Map<*, *>
                        // matchesState is read before suspending and saved in g so it can be
                        // written after a resume at label 5.
                        matchesState = viewModel._matchesState
                        this.h = circle
                        d = role
                        this.e = members
                        f = stats
                        g = matchesState
                        c = 5
                        pending = matchesJob.u(this)
                        if (pending === suspended) {
                            return suspended
                        }
                    }
                    // The matches result is written only once every earlier step has succeeded.
                    if (label <= 5) {
                        (matchesState as jh.x0_2).j(pending)
                    }
                    // This inner try limits activity failures to this block. Failures before it
                    // skip straight to the error state.
                    try {
                        if (label <= 5) {
                            activitiesState = viewModel._activitiesState
                            val repository = viewModel.repository
                            val circleId = viewModel.circleId
                            this.h = circle
                            d = role
                            this.e = members
                            f = stats
                            g = activitiesState
                            c = 6
                            // Label 6 waits for the circle's activities.
                            pending = repository.getActivities(circleId, this)
                            if (pending === suspended) {
                                return suspended
                            }
                        } else if (label == 6) {
                            xe.v_2.i0(resumeValue)
                            pending = resumeValue
                        }
                        if (label <= 6) {
                            (activitiesState as jh.x0_2).j(pending)
                            this.h = circle
                            d = role
                            this.e = members
                            f = stats
                            g = null
                            c = 7
                            if (viewModel.refreshMySignedUpActivityIds(this) === suspended) {
                                return suspended
                            }
                        } else {
                            xe.v_2.i0(resumeValue)
                        }
                    } catch (ignored: Exception) {
                        // A failed activity load still shows the loaded circle
                    }
                    (viewModel._uiState as jh.x0_2).k(null, CircleDetailSuccess(circle, role, members, stats))
                } catch (ex: Exception) {
                    // Any Exception from the steps before the inner try replaces the state with an
                    // error that carries the described message.
                    val message = ErrorMessages.describe(12, "circle_detail_load", null, ex)
                    (viewModel._uiState as jh.x0_2).k(null, CircleDetailError(message))
                }
                return ig.d0_2.a
            }
            4 -> {
                // Collects the create-match events until cancelled
                val suspended = ng.a_2.COROUTINE_SUSPENDED
                if (c != 0) {
                    if (c != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    xe.v_2.i0(resumeValue)
                } else {
                    xe.v_2.i0(resumeValue)
                    // The event collector receives every UI capture, and collect suspends at label
                    // 1.
                    val events = (d as CreateMatchViewModel).events
                    val collector = CreateMatchEventCollector(
                        this.e as lh.d_2,
                        f as fd.g_2,
                        g as fd.g_2,
                        this.h as vg.a_2,
                        this.i as PageLoader,
                        j as x0.u0_2
                    )
                    c = 1
                    if (events.collect(collector, this) === suspended) {
                        return suspended
                    }
                }
                // If collect ever returns, the body ends by throwing
                // androidx.fragment.app.d0_2(7).
                throw androidx.fragment.app.d0_2(7)
            }
            5 -> {
                // Debounced search for the current query around the selected coordinates
                val loading = this.h as x0.u0_2
                val unit = ig.d0_2.a
                var results = g as x0.u0_2
                val query: x0.c2_2 = f as x0.u0_2
                val suspended = ng.a_2.COROUTINE_SUSPENDED
                val found: Any?
                if (c == 2) {
                    results = d as x0.u0_2
                    xe.v_2.i0(resumeValue)
                    found = resumeValue
                } else {
                    if (c == 0) {
                        xe.v_2.i0(resumeValue)
                        SearchTexts.labels
                        // When eh.t_2.e0 accepts the query, the results are reset to jg.v_2.b and
                        // no search runs.
                        if (eh.t_2.e0(query.value as String)) {
                            results.value = jg.v_2.b
                            return unit
                        }
                        c = 1
                        // Label 1 waits, with 350 ms passed to gh.h0_2.l, before reading the query
                        // text for the search.
                        if (gh.h0_2.l(350L, this) === suspended) {
                            return suspended
                        }
                    } else if (c == 1) {
                        xe.v_2.i0(resumeValue)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    SearchTexts.labels
                    // The loading flag is set before the search and cleared only after the results
                    // are stored.
                    loading.value = true
                    val search = this.e as vg.g_2
                    val text = query.value as String
                    // Latitude and longitude are read from the i and j holders as Numbers and
                    // converted to Double.
                    val latitude = ((this.i as x0.u0_2).value as Number).toDouble()
                    val longitude = ((j as x0.u0_2).value as Number).toDouble()
                    // Only the results holder is needed after the search, so it is the only local
                    // spilled into d.
                    d = results
                    c = 2
                    found = search.invoke(text, latitude, longitude, this)
                    if (found === suspended) {
                        return suspended
                    }
                }
                val list = found as List<*>
                SearchTexts.labels
                results.value = list
                loading.value = false
                return unit
            }
            6 -> {
                // Sends the vote and refreshes the conversation
                val choice = this.h as String
                val viewModel = this.e as ChatViewModel
                val suspended = ng.a_2.COROUTINE_SUSPENDED
                val outcome: Any?
                if (c == 2) {
                    outcome = d
                    xe.v_2.i0(resumeValue)
                } else {
                    if (c == 1) {
                        xe.v_2.i0(resumeValue)
                        outcome = (resumeValue as ig.m_2).b
                    } else if (c == 0) {
                        xe.v_2.i0(resumeValue)
                        val repository = viewModel.chatRepository
                        c = 1
                        // Label 1 sends the vote with the captured f and g, the choice, and the
                        // captured i.
                        outcome = repository.vote(f as String, g as String, choice, this.i as String, this)
                        if (outcome === suspended) {
                            return suspended
                        }
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    val voteCard = j as UiMessage
                    // On success, the vote card is updated only if the response has a "vote"
                    // object. The toast text depends on whether the choice equals "agree".
                    if (outcome !is ig.l_2) {
                        val vote = (outcome as JSONObject).optJSONObject("vote")
                        if (vote != null) {
                            viewModel.updateVoteCardMessage(voteCard, vote)
                        }
                        viewModel.showToastMessage(
                            if (choice == "agree") "\u5df2\u540c\u610f\u5f00\u5c40"
                            else "\u5df2\u9009\u62e9\u4e0d\u5f00\u5c40"
                        )
                        val conversationId = ((viewModel._uiState as jh.x0_2).value as ChatUiState).conversationId
                        // The messages are synced only when the UI state has a conversation id.
                        // The outcome is kept in d across label 2.
                        if (conversationId != null) {
                            d = outcome
                            c = 2
                            if (viewModel.syncLatestMessages(conversationId, this) === suspended) {
                                return suspended
                            }
                        }
                    }
                }
                // After a successful vote this is null. A failure shows its message, or the fixed
                // fallback text when the message is null.
                val failure = ig.m_2.a(outcome)
                if (failure != null) {
                    val message = failure.message
                    viewModel.showToastMessage(message ?: "\u6295\u7968\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5")
                }
                return ig.d0_2.a
            }
            7 -> {
                // Runs the block as the current mutator while holding the mutex
                var mutatorMutex = this.i as v.r0_2
                val suspended = ng.a_2.COROUTINE_SUSPENDED
                val mutex: qh.a_2
                val entry: v.q0
                var blockResult: Any? = null
                var failure: Throwable? = null
                if (c == 2) {
                    mutatorMutex = this.e as v.r0_2
                    mutex = d as qh.a_2
                    entry = g as v.q0
                    try {
                        xe.v_2.i0(resumeValue)
                        blockResult = resumeValue
                    } catch (t: Throwable) {
                        failure = t
                    }
                } else {
                    val block: vg.c_2
                    if (c == 1) {
                        mutatorMutex = f as v.r0_2
                        block = this.e as vg.c_2
                        mutex = d as qh.a_2
                        entry = g as v.q0
                        xe.v_2.i0(resumeValue)
                    } else if (c == 0) {
                        xe.v_2.i0(resumeValue)
                        val scope = g as gh.e0_2
                        val priority = this.h as v.p0
                        // The !! throws if the receiver scope has no Job. That Job and the
                        // priority form the entry that marks this caller as the current mutator.
                        val job = scope.coroutineContext.get(gh.h1_2.b)!!
                        entry = v.q0(priority, job as gh.i1_2)
                        // The entry is registered through v.r0_2.a before the lock is requested.
                        v.r0_2.a(mutatorMutex, entry)
                        val lock = mutatorMutex.b
                        block = j as vg.c_2
                        g = entry
                        d = lock
                        this.e = block
                        f = mutatorMutex
                        c = 1
                        // Label 1 waits for the lock.
                        if (lock.d(this) === suspended) {
                            return suspended
                        }
                        mutex = lock
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    try {
                        g = entry
                        d = mutex
                        this.e = mutatorMutex
                        f = null
                        c = 2
                        // Label 2 runs the block while holding the lock. A thrown error is
                        // captured so the lock can still be released.
                        blockResult = block.invoke(this)
                    } catch (t: Throwable) {
                        failure = t
                    }
                    if (failure == null && blockResult === suspended) {
                        return suspended
                    }
                }
                try {
                    val current = mutatorMutex.a
                    // The entry is cleared only while it is still the current one. The loop
                    // retries the compare-and-set only as long as the value read back is still
                    // this entry, so an entry set by another caller is left in place.
                    while (!current.compareAndSet(entry, null) && current.get() === entry) {
                    }
                    if (failure != null) {
                        // A captured block failure is rethrown only after the entry has been
                        // cleared.
                        throw failure
                    }
                } catch (t: Throwable) {
                    (mutex as qh.d_2).f(null)
                    // The mutex is unlocked on both the throwing path and the returning path.
                    throw t
                }
                (mutex as qh.d_2).f(null)
                // Returns the block's result as this body's result.
                return blockResult
            }
            // Kind 8's body is the private function c.
            8 -> return c(resumeValue)
            9 -> {
                val suspended = ng.a_2.COROUTINE_SUSPENDED
                val output: Any?
                if (c != 0) {
                    if (c != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    xe.v_2.i0(resumeValue)
                    output = resumeValue
                } else {
                    xe.v_2.i0(resumeValue)
                    val engine = f as y8.g_2
                    // The three holders are read at run time, not when the instance was built.
                    val source = (d as kotlin.jvm.internal.e0_2).b as x8.m_2
                    val component = (this.e as kotlin.jvm.internal.e0_2).b as s8.b_2
                    val request = g as d9.i_2
                    val data = this.h
                    val options = (this.i as kotlin.jvm.internal.e0_2).b as d9.m_2
                    val listener = j as s8.c_2
                    c = 1
                    // The result of the engine step is returned directly, whether it is the
                    // suspended marker or a value.
                    output = y8.g_2.a(engine, source, component, request, data, options, listener, this)
                }
                return output
            }
            else -> {
                val suspended = ng.a_2.COROUTINE_SUSPENDED
                val fetched: Any?
                if (c != 0) {
                    if (c != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    xe.v_2.i0(resumeValue)
                    fetched = resumeValue
                } else {
                    xe.v_2.i0(resumeValue)
                    val engine = d as y8.g_2
                    val request = this.e as d9.i_2
                    val data = f
                    val options = g as d9.m_2
                    val listener = this.h as s8.c_2
                    c = 1
                    // Label 1 waits for the engine step and resumes with a result cast to y8.a_2.
                    fetched = y8.g_2.b(engine, request, data, options, listener, this)
                    if (fetched === suspended) {
                        return suspended
                    }
                }
                val result = fetched as y8.a_2
                val watcher = (d as y8.g_2).b
                // Under the watcher's lock: if watcher.b.get() yields a loader, the watcher
                // registers for component callbacks on the loader's context only the first time,
                // recorded in watcher.c. Otherwise watcher.b() is called.
                synchronized(watcher) {
                    val loader = watcher.b.get() as s8.l_2?
                    if (loader != null) {
                        if (watcher.c == null) {
                            val context = loader.a
                            watcher.c = context
                            context.registerComponentCallbacks(watcher)
                        }
                    } else {
                        watcher.b()
                    }
                }
                val components = (d as y8.g_2).d
                val cacheKey = this.i as b9.a_2?
                var cached = false
                // The memory cache is written only when the request's n.c flag is set, a cache and
                // a key exist, and the image is a BitmapDrawable with a non-null bitmap.
                if ((this.e as d9.i_2).n.c) {
                    val memoryCache = (components.c as s8.l_2).c.value as b9.c_2?
                    if (memoryCache != null && cacheKey != null) {
                        val drawable = result.a as? BitmapDrawable
                        if (drawable != null) {
                            val bitmap = drawable.bitmap
                            if (bitmap != null) {
                                // The extras always record the sampled flag, and add the disk
                                // cache key only when the result has one.
                                val extras = LinkedHashMap<String, Any>()
                                extras["coil#is_sampled"] = result.b
                                val diskCacheKey = result.d
                                if (diskCacheKey != null) {
                                    extras["coil#disk_cache_key"] = diskCacheKey
                                }
                                val store = memoryCache.a
                                val keyExtras = AppHelpers.immutableCopy(cacheKey.c)
                                val key = cacheKey.b
                                // The stored key copies the original key's extras, and the stored
                                // extras are an immutable copy of the map built above.
                                store.g(b9.a_2(key, keyExtras), bitmap, AppHelpers.immutableCopy(extras))
                                cached = true
                            }
                        }
                    }
                }
                val image = result.a
                val request = this.e as d9.i_2
                val dataSource = result.c
                // The key is reported in the result only if the bitmap was actually written to the
                // memory cache.
                val storedKey = if (cached) this.i as b9.a_2? else null
                val diskCacheKey = result.d
                val isSampled = result.b
                val chainInfo = j as y8.i_2?
                h9.f_2.a
                // The flag is true only when a chain object is present and its g is set.
                val flag = chainInfo != null && chainInfo.g
                return d9.r_2(image, request, dataSource, storedKey, diskCacheKey, isSampled, flag)
            }
        }
    }
}
