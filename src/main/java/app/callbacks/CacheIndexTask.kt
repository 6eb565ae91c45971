/*
 * CacheIndexTask packs several unrelated behaviors into one class whose five loosely typed fields
 * change meaning with the constructor and method used. As an index store, c writes a versioned,
 * checksummed list of entries, and h reloads it, optionally decrypting, recovering from a backup
 * file and wiping both files on any mismatch. In that role completed is a dirty flag, set by a and
 * b and cleared after a write. As a task, it guards exception, result and completed with lock, can
 * fail only once through setException and passes itself to the listener container outside the
 * lock. Other methods measure lazy-list items across lanes, follow start and end interactions to
 * animate and draw a state layer, dispatch pointer events with completed as a guard against nested
 * calls, and store a scroll index and offset.
 */
package app.callbacks

import android.util.SparseArray
import app.feed.action.q0
import app.feed.action.r0_2
import app.feed.action.s0_2
import app.feed.action.t0_2
import gh.h0_2
import i0.c1_2
import i2.g0_2
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.util.ArrayList
import java.util.HashMap
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import u.q1_2
import x0.y0_2

class CacheIndexTask : s0_2, q5.p {
    /**
     * The meaning depends on the mode: a monitor object in task mode, a c1_2 holding base file c
     * and backup file d for the index store, an ArrayList of active interactions for the state
     * layer, or an a4.c_2 of lane offsets and sizes for measureItem.
     */
    @JvmField
    var lock: Any? = null
    @JvmField
    var listeners: Any? = null
    /**
     * Holds the stored failure in task mode, the reusable q5.t_2 output wrapper in c, and the last
     * applied interaction in onInteraction.
     */
    @JvmField
    var exception: Any? = null
    @JvmField
    var result: Any? = null
    /**
     * One flag with several roles: task done, unsaved index changes, clipping in drawStateLayer,
     * the width-or-height choice in measureItem, and a guard against nested calls in process.
     */
    @JvmField
    var completed: Boolean = false

    /**
     * Task mode: a fresh monitor for the synchronized blocks and an a6.f_2 that receives the
     * listeners.
     */
    constructor() {
        this.lock = Any()
        this.listeners = a6.f_2(4)
    }

    /**
     * State-layer mode: bounded is kept in completed and later decides clipping, result starts
     * from u.e_2.a(0.0f) and is read back as the alpha, and lock becomes the list of active
     * interactions.
     */
    constructor(bounded: Boolean, result: () -> Any?) {
        this.completed = bounded
        this.listeners = result
        this.result = u.e_2.a(0.0f)
        this.lock = ArrayList<Any?>()
    }

    /**
     * Any added or removed entry marks the index dirty, so the next f rewrites it.
     */
    override fun a(entry: q5.n_2, removed: Boolean) {
        completed = true
    }

    override fun b(entry: q5.n_2) {
        completed = true
    }

    /**
     * Writes version 2, a flags word of 0 with the encryption bit clear, and the entry count. Then
     * come each entry's int, UTF key and metadata, followed by the sum of per-entry hashes that h
     * checks on load.
     */
    @Throws(IOException::class)
    override fun c(map: HashMap<String, q5.n_2>) {
        val files = lock as c1_2
        var dataOutputStream: DataOutputStream? = null
        try {
            val output = files.u()
            // The q5.t_2 wrapper is created on the first write and given the new output stream on
            // later writes, so one instance is reused across saves.
            val bufferedOutput = exception as q5.t_2?
            if (bufferedOutput == null) {
                exception = q5.t_2(output)
            } else {
                bufferedOutput.a(output)
            }
            val reusedOutput = exception as q5.t_2
            dataOutputStream = DataOutputStream(reusedOutput)
            dataOutputStream.writeInt(2)
            dataOutputStream.writeInt(0)
            dataOutputStream.writeInt(map.size)

            var hashSum = 0
            val iterator = map.values.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                dataOutputStream.writeInt(entry.a)
                dataOutputStream.writeUTF(entry.b)
                androidx.appcompat.widget.x_2.b(entry.e, dataOutputStream)
                // Int overflow wraps, and h sums the same way, so the check still matches.
                hashSum += hashEntry(entry, 2)
            }

            dataOutputStream.writeInt(hashSum)
            // Closing flushes the data; only after that is backup d deleted, so h won't prefer a
            // stale backup over the new base file.
            dataOutputStream.close()
            (files.d as File).delete()
        } catch (th: Throwable) {
            // On failure the stream goes to m5.y_2.g and the error is rethrown, leaving completed
            // set so the next f tries again.
            m5.y_2.g(dataOutputStream)
            throw th
        }
        m5.y_2.a
        // Cleared only after a successful write, so f skips writing until a or b marks new
        // changes.
        completed = false
    }

    /**
     * True when either the base file or a leftover backup exists, which are the two files h can
     * load from.
     */
    override fun d(): Boolean {
        val files = lock as c1_2
        return (files.c as File).exists() || (files.d as File).exists()
    }

    /**
     * Measures the item at index under constraints given by the caller, unlike measureItem, which
     * derives them from lanes. The key and content type come from the d0.f_2 provider, and the
     * placeables come from q0.b.
     */
    override fun e(constraints: Long, index: Int, lane: Int, span: Int): r0_2 {
        val provider = listeners as d0.f_2
        val key = provider.c(index)
        val contentType = provider.b.i(index)
        val placeables = (result as q0).b(index, constraints)
        val context = exception as d0.k_2
        return d0.q_2(
            index,
            key,
            placeables,
            context.f,
            context.l,
            lane,
            span,
            context.j,
            context.k,
            contentType,
            context.a.s,
            constraints
        )
    }

    @Throws(IOException::class)
    override fun f(map: HashMap<String, q5.n_2>) {
        // Nothing has changed since the last write, so the file is left as it is.
        if (!completed) {
            return
        }
        c(map)
    }

    override fun g(version: Long) {}

    override fun h(map: HashMap<String, q5.n_2>, array: SparseArray<String>) {
        m5.b_2.k(!completed)
        val cipher = listeners as Cipher?
        val files = lock as c1_2
        val file = files.c as File
        val file2 = files.c as File
        val backupFile = files.d as File

        // With neither file present, the lookups are left untouched and nothing is deleted.
        if (!file.exists() && !backupFile.exists()) {
            return
        }

        var dataInputStream: DataInputStream? = null
        try {
            // A leftover backup file replaces the base file.
            if (backupFile.exists()) {
                file2.delete()
                backupFile.renameTo(file2)
            }
            val bufferedInput = BufferedInputStream(FileInputStream(file2))
            var input = DataInputStream(bufferedInput)
            dataInputStream = input
            val version = input.readInt()
            var valid = false

            // Versions 0 to 2 are accepted; any other version leaves valid false and ends in the
            // wipe below.
            if (version >= 0 && version <= 2) {
                var readable = true
                // Bit 1 of the flags word marks an encrypted body: a 16-byte IV follows
                // unencrypted, and the rest is read through the cipher using the key held in
                // result. Without a cipher the file can't be read and is wiped.
                if ((input.readInt() and 1) != 0) {
                    if (cipher == null) {
                        readable = false
                    } else {
                        val iv = ByteArray(16)
                        input.readFully(iv)
                        val ivParameterSpec = IvParameterSpec(iv)
                        try {
                            val key = result as SecretKeySpec
                            m5.y_2.a
                            cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec)
                        } catch (invalidKeyException: InvalidKeyException) {
                            throw IllegalStateException(invalidKeyException)
                        } catch (invalidAlgorithmParameterException: InvalidAlgorithmParameterException) {
                            throw IllegalStateException(invalidAlgorithmParameterException)
                        }
                        input = DataInputStream(CipherInputStream(bufferedInput, cipher))
                        dataInputStream = input
                    }
                }

                if (readable) {
                    val count = input.readInt()
                    var hashSum = 0
                    for (i in 0 until count) {
                        // Each entry goes into both lookups, map by key and array from its int id
                        // to key; a later entry with the same key or id replaces an earlier one.
                        val entry = readEntry(version, input)
                        val key = entry.b
                        map.put(key, entry)
                        array.put(entry.a, key)
                        hashSum += hashEntry(entry, version)
                    }
                    // The load is valid only if the stored sum matches and no bytes follow it, so
                    // even one extra trailing byte fails it.
                    val storedHash = input.readInt()
                    val atEnd = input.read() == -1
                    valid = storedHash == hashSum && atEnd
                }
            }

            // The stream is closed on both outcomes; a valid load returns here and keeps the data.
            m5.y_2.g(input)
            if (valid) {
                return
            }
        } catch (ioException: IOException) {
            if (dataInputStream != null) {
                m5.y_2.g(dataInputStream)
            }
        } catch (th: Throwable) {
            if (dataInputStream != null) {
                m5.y_2.g(dataInputStream)
            }
            throw th
        }

        // Invalid or unreadable content leaves no partial state: both lookups are emptied and both
        // files deleted.
        map.clear()
        array.clear()
        file2.delete()
        backupFile.delete()
    }

    /**
     * Deletes the base and backup files without touching in-memory state or the dirty flag.
     */
    override fun i() {
        val files = lock as c1_2
        (files.c as File).delete()
        (files.d as File).delete()
    }

    /**
     * Wraps the listener with executor fb.f_2.a and hands it to the a6.f_2 through h. It then
     * calls notifyIfComplete, so a task that already finished is passed on at once.
     */
    fun addListener(listener: fb.b_2) {
        val executor = fb.f_2.a
        (listeners as a6.f_2).h(fb.g_2(executor, listener))
        notifyIfComplete()
    }

    /**
     * Works the same way as addListener, for an fb.d_2 listener.
     */
    fun addCallback(listener: fb.d_2) {
        val executor = fb.f_2.a
        (listeners as a6.f_2).h(fb.g_2(executor, listener))
        notifyIfComplete()
    }

    /**
     * Draws only while the alpha read from result is above 0, using layerColor from
     * q1.w_2.b(color, alpha). When completed is set, drawing is clipped to the current draw size
     * inside a saved state that the finally block restores even if drawing throws.
     */
    fun drawStateLayer(scope: g0_2, radius: Float, color: Long) {
        val drawScope = scope.b
        val alpha = ((result as u.d_2).d() as Number).toFloat()
        if (alpha > 0.0f) {
            val layerColor = q1.w_2.b(color, alpha)
            if (completed) {
                val width = p1.f_2.d(drawScope.c())
                val height = p1.f_2.b(drawScope.c())
                val drawContext = drawScope.c
                val previousSize = drawContext.j()
                drawContext.g().e()
                try {
                    ((drawContext.b as r8.b_2).c as p5.n_2).g().l(0.0f, 0.0f, width, height, 1)
                    s1.e_2.g(scope, layerColor, radius, 0L, null, 124)
                } finally {
                    of.a_2.B(drawContext, previousSize)
                }
                return
            }
            s1.e_2.g(scope, layerColor, radius, 0L, null, 124)
        }
    }

    /**
     * lineRange packs the first lane in its high 32 bits and the end lane in its low 32 bits. The
     * first lane is capped at the last lane and the span at the lanes left. E.g. 4 lanes with
     * offsets [0,100,200,300], each of size 100, and lineRange (1 shl 32) or 3 give startLane 1,
     * span 2 and size 200+100-100 = 200.
     */
    fun measureItem(index: Int, lineRange: Long): d0.q_2 {
        val provider = listeners as d0.f_2
        val key = provider.c(index)
        val contentType = provider.b.i(index)
        val configuration = lock as a4.c_2
        val sizes = configuration.d as IntArray
        val laneCount = sizes.size
        val firstLane = (lineRange shr 32).toInt()
        var startLane = laneCount - 1
        if (firstLane <= startLane) {
            startLane = firstLane
        }
        var span = (lineRange and 0xffffffffL).toInt() - firstLane
        val remaining = laneCount - startLane
        if (span > remaining) {
            span = remaining
        }
        val size: Int
        // A single lane uses its own size; a wider span runs from the start lane's offset to the
        // end of its last lane, so any gaps between lanes are included.
        if (span == 1) {
            size = sizes[startLane]
        } else {
            val offsets = configuration.c as IntArray
            val start = offsets[startLane]
            val last = startLane + span - 1
            size = offsets[last] + sizes[last] - start
        }
        val constraints: Long
        // completed picks the axis: true fixes the width at size with the height open from 0 to
        // Int.MAX_VALUE, and false fixes the height and leaves the width open. A negative size is
        // reported through wa.d_2.i0.
        if (completed) {
            if (size < 0) {
                wa.d_2.i0("width($size) must be >= 0")
            }
            constraints = dh.m_2.O(size, size, 0, Int.MAX_VALUE)
        } else {
            if (size < 0) {
                wa.d_2.i0("height($size) must be >= 0")
            }
            constraints = dh.m_2.O(0, Int.MAX_VALUE, size, size)
        }
        val placeables = (result as q0).b(index, constraints)
        val context = exception as d0.k_2
        return d0.q_2(
            index,
            key,
            placeables,
            context.f,
            context.l,
            startLane,
            span,
            context.j,
            context.k,
            contentType,
            context.a.s,
            constraints
        )
    }

    /**
     * Reads under the lock so it sees a concurrent setException in full.
     */
    fun getException(): Exception? {
        synchronized(lock!!) {
            return exception as Exception?
        }
    }

    /**
     * Under the lock, it checks completion through pa.q_2.g, rethrows a stored failure wrapped in
     * d0_2, and otherwise returns result.
     */
    fun getResult(): Any? {
        val value: Any?
        synchronized(lock!!) {
            pa.q_2.g("Task is not yet complete", completed)
            val failure = exception as Exception?
            if (failure != null) {
                throw androidx.fragment.app.d0_2(5, failure)
            }
            value = result
        }
        return value
    }

    /**
     * lock holds the active interactions: each start type is appended, and each matching end type
     * removes its start, found in a. The newest remaining interaction drives the animation, while
     * exception remembers the last one acted on, so an unchanged newest does nothing.
     */
    fun onInteraction(interaction: z.j, scope: gh.e0_2) {
        val interactions = lock as ArrayList<Any?>
        val isHover = interaction is z.h_2
        if (isHover) {
            interactions.add(interaction)
        } else if (interaction is z.i_2) {
            interactions.remove(interaction.a)
        } else if (interaction is z.d_2) {
            interactions.add(interaction)
        } else if (interaction is z.e_2) {
            interactions.remove(interaction.a)
        } else if (interaction is z.b_2) {
            interactions.add(interaction)
        } else if (interaction is z.c_2) {
            interactions.remove(interaction.a)
        } else {
            // Other interaction types are ignored and change nothing.
            if (interaction !is z.a_2) {
                return
            }
            interactions.remove(interaction.a)
        }
        val newest = interactions.lastOrNull() as z.j?
        if ((exception as z.j?) != newest) {
            if (newest != null) {
                val alpha = (listeners as Function0<*>).invoke() as s0.g_2
                // The target comes from the s0.g_2 returned by listeners and is picked by the
                // incoming interaction's type: c for z.h_2, b for z.d_2, a for z.b_2, else 0.
                val targetAlpha = if (isHover) alpha.c else if (interaction is z.d_2) alpha.b else if (interaction is z.b_2) alpha.a else 0.0f
                var spec: q1_2 = s0.p.a
                if (newest !is z.h_2) {
                    if (newest is z.d_2) {
                        spec = q1_2(45, u.z_2.b, 2)
                    } else if (newest is z.b_2) {
                        spec = q1_2(45, u.z_2.b, 2)
                    }
                }
                // Launches the animation toward targetAlpha in scope through h0_2.x with an h8.r_2
                // block.
                h0_2.x(scope, null, null, h8.r_2(this, targetAlpha, spec, null), 3)
            } else {
                val previous = exception as z.j?
                val defaultSpec: q1_2 = s0.p.a
                // When the list empties, the exit spec differs from the default only when the last
                // applied interaction was a z.b_2.
                val spec = if (previous !is z.h_2 && previous !is z.d_2 && previous is z.b_2) {
                    q1_2(150, u.z_2.b, 2)
                } else {
                    defaultSpec
                }
                h0_2.x(scope, null, null, m0.q_2(this, spec, null, 15), 3)
            }
            // Recorded after launching, so the next event compares against it.
            exception = newest
        }
    }

    fun isSuccessful(): Boolean {
        synchronized(lock!!) {
            return completed && (exception as Exception?) == null
        }
    }

    /**
     * Returns a bit mask: 1 if tracker.A dispatched the event, and 2 if a change with a nonzero
     * c2.o_2.f value reports b() true; both together give 3. A call made while another is running
     * returns 0 at once.
     */
    fun process(event: a4.c_2, positionCalculator: j2.t_2, isInBounds: Boolean): Int {
        val tracker = result as android.support.v4.media.session.a0_2
        val hitResult = exception as i2.r_2
        if (completed) {
            return 0
        }
        var dispatched = 0
        var consumedFlag = 0
        try {
            // Set before the work and reset on both the normal and the exception path, so the
            // guard can't stay stuck after a throw.
            completed = true
            val internalEvent = (lock as ac.f_2).J(event, positionCalculator)
            val changes = internalEvent.c as r.m_2
            val count = changes.g()
            // noneDown stays true only if no change has d or h set; in that case every change is
            // hit-tested, otherwise only those passing c2.o_2.a.
            var noneDown = true
            for (i in 0 until count) {
                val change = changes.h(i) as c2.q_2
                if (change.d || change.h) {
                    noneDown = false
                    break
                }
            }
            val size = changes.g()
            for (i in 0 until size) {
                val change = changes.h(i) as c2.q_2
                if (noneDown || c2.o_2.a(change)) {
                    val isTouch = change.i == 1
                    (listeners as i2.e0_2).x(change.c, exception as i2.r_2, isTouch, true)
                    // hitResult is one shared buffer: its hits are handed to tracker.s, and it is
                    // cleared before the next change.
                    if (!hitResult.isEmpty()) {
                        tracker.s(change.a, hitResult, c2.o_2.a(change))
                        hitResult.clear()
                    }
                }
            }
            (tracker.d as c0.q_2).d()
            dispatched = if (tracker.A(internalEvent, isInBounds)) 1 else 0
            // Consumption is checked only when internalEvent.b is false, and the check stops at
            // the first match.
            if (!internalEvent.b) {
                val changeCount = changes.g()
                for (i in 0 until changeCount) {
                    val change = changes.h(i) as c2.q_2
                    if (!p1.c_2.c(c2.o_2.f(change, true), 0L) && change.b()) {
                        consumedFlag = 2
                        break
                    }
                }
            }
        } catch (th: Throwable) {
            completed = false
            throw th
        }
        val outcome = dispatched or consumedFlag
        completed = false
        return outcome
    }

    /**
     * Does nothing while process is running. Otherwise it resets the c collection of lock, calls f
     * on each child of tracker.d, and then calls i on that list.
     */
    fun processCancel() {
        if (!completed) {
            ((lock as ac.f_2).c as r.m_2).a()
            val tracker = result as android.support.v4.media.session.a0_2
            val children = (tracker.d as c0.q_2).a
            val size = children.d
            if (size > 0) {
                val content = children.b
                var i = 0
                do {
                    (content[i] as c2.f_2).f()
                } while (++i < size)
            }
            (tracker.d as c0.q_2).a.i()
        }
    }

    fun update(index: Int, scrollOffset: Int) {
        // The index is compared as a float, so any negative value throws IllegalArgumentException
        // before any state changes.
        if (!(index >= 0.0f)) {
            val message = u.i_2.b("Index should be non-negative (", index, ')')
            throw IllegalArgumentException(message.toString())
        }
        (listeners as y0_2).i(index)
        (exception as t0_2).a(index)
        (result as y0_2).i(scrollOffset)
    }

    /**
     * A task can fail only once: checkNotComplete throws if it is already done. The listener
     * container is called after the lock is released.
     */
    fun setException(failure: Exception) {
        synchronized(lock!!) {
            checkNotComplete()
            completed = true
            exception = failure
        }
        (listeners as a6.f_2).i(this)
    }

    /**
     * Runs inside setException's synchronized block; the nested synchronized blocks and getters
     * re-enter the same monitor, which the JVM allows. The thrown message reports failure, the
     * result, or unknown issue.
     */
    fun checkNotComplete() {
        if (completed) {
            fb.a_2.b
            val done = synchronized(lock!!) {
                completed
            }
            val error: IllegalStateException
            if (done) {
                val failure = getException()
                val status = if (failure != null) {
                    "failure"
                } else if (isSuccessful()) {
                    "result " + getResult()
                } else {
                    "unknown issue"
                }
                error = fb.a_2("Complete with: $status", failure)
            } else {
                error = IllegalStateException("DuplicateTaskCompletionException can only be created from completed Task.")
            }
            throw error
        }
    }

    /**
     * The lock covers only the completed check, and notification runs outside it.
     */
    fun notifyIfComplete() {
        synchronized(lock!!) {
            if (!completed) {
                return
            }
        }
        (listeners as a6.f_2).i(this)
    }

    /**
     * Leaves every field at null or false.
     */
    constructor(value: Int)

    companion object {
        @JvmStatic
        fun hashEntry(entry: q5.n_2, version: Int): Int {
            val hashBase = entry.b.hashCode() + entry.a * 31
            // Versions before 2 only stored the content length as metadata.
            if (version < 2) {
                val bytes = entry.e.b.get("exo_len") as ByteArray?
                val length = if (bytes != null) ByteBuffer.wrap(bytes).long else -1L
                return hashBase * 31 + (length xor (length ushr 32)).toInt()
            }
            return entry.e.hashCode() + hashBase * 31
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readEntry(version: Int, input: DataInputStream): q5.n_2 {
            val id = input.readInt()
            val key = input.readUTF()
            val metadata: q5.q_2
            if (version < 2) {
                val readLong = input.readLong()
                val mutations = q5.h_2()
                mutations.a(readLong, "exo_len")
                metadata = q5.q_2.c.a(mutations)
            } else {
                metadata = androidx.appcompat.widget.x_2.a(input)
            }
            return q5.n_2(id, key, metadata)
        }
    }
}
