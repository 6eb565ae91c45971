package app.ui.common2

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.inputmethod.ExtractedText

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt

import ads.AdImpressionTask
import chat.ConversationMeta
import com.cyrovia.app.R
import com.cyrovia.app.data.repository.EventCollectTask
import com.cyrovia.app.data.repository.Feedback
import com.cyrovia.app.data.repository.PageRepository
import com.cyrovia.app.data.repository.PageRepositoryImpl
import com.cyrovia.app.data.repository.ViewModelLookup
import com.cyrovia.app.feature.ads.FeedAdViewModel
import com.cyrovia.app.feature.help.FeedbackDetailViewModel
import components.CommonWidgets
import components.Panels
import components.ScrollStates
import components.Skeletons
import components.ToastHostState
import components.ToastLocals
import components.TopBars
import design.AppTypography
import design.ThemeLocals
import eventhandling.EventsRestartLambda
import feed.FeedHelpers
import feedads.FeedAd
import app.feedback2.FeedbackUiState
import lists.ListComponents
import app.messages.cache.DmGate
import app.navigation3.AppLink
import app.navigation3.ClassSessionKey
import navigation.CoachCertificationRoute
import app.navigation3.CoachSession
import app.navigation3.CoachStudentRoute
import app.navigation3.MyClassesRoute
import app.navigation3.NavActions
import restarts.RestartScopeLambda
import screenrestarts.ScreenRestartLambda
import sections.SectionRestartLambda
import app.theme.AppColors
import app.theme.AppSpacing
import viewer.ClearIndexAction
import viewer.ImageItem
import widgets.OptionSheetContent
import widgets.OptionSheetRestart
import widgets.SkeletonListRestart
import widgets.TextLabelRestart
import widgets.WidgetDefaults

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.math.RoundingMode
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

import okio.FileSystem
import okio.Path

/**
 * Decodes an input buffer whose data is a plain heap array; also hosts shared helpers for
 * vector icons, Compose screens, bounds checks and long arithmetic.
 */
abstract class UiUtils {

    open fun decode(inputBuffer: d7.a_2): j5.f0_2? {
        // The !! throws NullPointerException when inputBuffer.f is null, before the condition is
        // checked.
        val data = inputBuffer.f!!
        // The condition holds only for a heap buffer read from its start whose backing array
        // begins at offset 0. Then index 0 of data.array() is the first byte of the data handed to
        // decodeData.
        m5.b_2.f(data.position() == 0 && data.hasArray() && data.arrayOffset() == 0)
        return decodeData(inputBuffer, data)
    }

    abstract fun decodeData(inputBuffer: d7.a_2, data: ByteBuffer): j5.f0_2?

    companion object {
        @JvmField
        var calendarMonthIconCache: w1.f_2? = null

        @JvmField
        var dynamicFeedIconCache: w1.f_2? = null

        @JvmField
        var cachedIcon: w1.f_2? = null

        @JvmField
        var cachedVector: w1.f_2? = null

        @JvmField
        var personOffIconCache: w1.f_2? = null

        @JvmField
        var schoolIconCache: w1.f_2? = null

        @JvmField
        var cachedImageVector: w1.f_2? = null

        @JvmStatic
        fun getDynamicFeedIcon(): w1.f_2 {
            // The icon is built on the first call and kept in dynamicFeedIconCache, and later
            // calls return that same instance. Setting the field to null makes the next call
            // rebuild it; the other icon getters follow the same pattern with their own fields.
            dynamicFeedIconCache?.let { return it }
            val builder = w1.e_2("Outlined.DynamicFeed", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val black = q1.w_2.b
            val fill = q1.v0_2(black)
            val path = f8.n_2(4)
            path.q(8.0f, 8.0f)
            path.m(6.0f)
            path.w(7.0f)
            path.k(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
            path.n(9.0f)
            path.w(-2.0f)
            path.m(8.0f)
            path.v(8.0f)
            path.i()
            w1.e_2.a(builder, path.b, 0, fill)
            val cardFill = q1.v0_2(black)
            val cardPath = f8.n_2(4)
            cardPath.q(20.0f, 3.0f)
            cardPath.n(-8.0f)
            cardPath.k(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
            cardPath.w(6.0f)
            cardPath.k(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
            cardPath.n(8.0f)
            cardPath.k(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
            cardPath.v(5.0f)
            cardPath.j(22.0f, 3.9f, 21.1f, 3.0f, 20.0f, 3.0f)
            cardPath.i()
            cardPath.q(20.0f, 11.0f)
            cardPath.n(-8.0f)
            cardPath.v(7.0f)
            cardPath.n(8.0f)
            cardPath.v(11.0f)
            cardPath.i()
            w1.e_2.a(builder, cardPath.b, 0, cardFill)
            val backFill = q1.v0_2(black)
            val backPath = f8.n_2(4)
            backPath.q(4.0f, 12.0f)
            backPath.m(2.0f)
            backPath.w(7.0f)
            backPath.k(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
            backPath.n(9.0f)
            backPath.w(-2.0f)
            backPath.m(4.0f)
            backPath.v(12.0f)
            backPath.i()
            w1.e_2.a(builder, backPath.b, 0, backFill)
            return builder.b().also { dynamicFeedIconCache = it }
        }

        @JvmStatic
        fun getOrNull(config: p2.j, key: p2.t_2): Any? {
            return config.b.get(key)
        }

        @JvmStatic
        fun getPersonOffIcon(): w1.f_2 {
            personOffIconCache?.let { return it }
            val builder = w1.e_2("Outlined.PersonOff", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = q1.v0_2(q1.w_2.b)
            val path = f8.n_2(4)
            path.q(20.0f, 17.17f)
            path.p(-3.37f, -3.38f)
            path.k(0.64f, 0.22f, 1.23f, 0.48f, 1.77f, 0.76f)
            path.j(19.37f, 15.06f, 19.98f, 16.07f, 20.0f, 17.17f)
            path.i()
            path.q(21.19f, 21.19f)
            path.p(-1.41f, 1.41f)
            path.o(17.17f, 20.0f)
            path.m(4.0f)
            path.w(-2.78f)
            path.k(0.0f, -1.12f, 0.61f, -2.15f, 1.61f, -2.66f)
            path.k(1.29f, -0.66f, 2.87f, -1.22f, 4.67f, -1.45f)
            path.o(1.39f, 4.22f)
            path.p(1.41f, -1.41f)
            path.o(21.19f, 21.19f)
            path.i()
            path.q(15.17f, 18.0f)
            path.p(-3.0f, -3.0f)
            path.k(-0.06f, 0.0f, -0.11f, 0.0f, -0.17f, 0.0f)
            path.k(-2.37f, 0.0f, -4.29f, 0.73f, -5.48f, 1.34f)
            path.j(6.2f, 16.5f, 6.0f, 16.84f, 6.0f, 17.22f)
            path.v(18.0f)
            path.m(15.17f)
            path.i()
            path.q(12.0f, 6.0f)
            path.k(1.1f, 0.0f, 2.0f, 0.9f, 2.0f, 2.0f)
            path.k(0.0f, 0.86f, -0.54f, 1.59f, -1.3f, 1.87f)
            path.p(1.48f, 1.48f)
            path.j(15.28f, 10.64f, 16.0f, 9.4f, 16.0f, 8.0f)
            path.k(0.0f, -2.21f, -1.79f, -4.0f, -4.0f, -4.0f)
            path.k(-1.4f, 0.0f, -2.64f, 0.72f, -3.35f, 1.82f)
            path.p(1.48f, 1.48f)
            path.j(10.41f, 6.54f, 11.14f, 6.0f, 12.0f, 6.0f)
            path.i()
            w1.e_2.a(builder, path.b, 0, fill)
            return builder.b().also { personOffIconCache = it }
        }

        @JvmStatic
        fun getPoolingContainerListenerHolder(view: View): l4.a_2 {
            // The holder is created on first use and stored as a view tag, so later calls on the
            // same view return the same instance. A tag of another type under this id makes the
            // cast throw ClassCastException.
            var tag = view.getTag(R.id.pooling_container_listener_holder_tag) as l4.a_2?
            if (tag == null) {
                tag = l4.a_2()
                view.setTag(R.id.pooling_container_listener_holder_tag, tag)
            }
            return tag
        }

        @JvmStatic
        fun getSchoolIcon(): w1.f_2 {
            schoolIconCache?.let { return it }
            val builder = w1.e_2("Outlined.School", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = q1.v0_2(q1.w_2.b)
            val path = io.ktor.client.request.a_2.e(12.0f, 3.0f, 1.0f, 9.0f)
            path.p(4.0f, 2.18f)
            path.w(6.0f)
            path.o(12.0f, 21.0f)
            path.p(7.0f, -3.82f)
            path.w(-6.0f)
            path.p(2.0f, -1.09f)
            path.o(21.0f, 17.0f)
            path.n(2.0f)
            path.o(23.0f, 9.0f)
            path.o(12.0f, 3.0f)
            path.i()
            path.q(18.82f, 9.0f)
            path.o(12.0f, 12.72f)
            path.o(5.18f, 9.0f)
            path.o(12.0f, 5.28f)
            path.o(18.82f, 9.0f)
            path.i()
            path.q(17.0f, 15.99f)
            path.p(-5.0f, 2.73f)
            path.p(-5.0f, -2.73f)
            path.w(-3.72f)
            path.o(12.0f, 15.0f)
            path.p(5.0f, -2.73f)
            path.w(3.72f)
            path.i()
            w1.e_2.a(builder, path.b, 0, fill)
            return builder.b().also { schoolIconCache = it }
        }

        /** Loads a page of 20 items; bit 2 of [mask] selects the default empty query. */
        @JvmStatic
        fun fetchPageDefault(repository: PageRepository, query: String?, continuation: og.c_2, mask: Int): Any? {
            // When the bit is set, "" replaces the query even if a non-null query was passed.
            val actualQuery = if ((mask and 2) != 0) "" else query
            // The page size is fixed at 20. The cast throws ClassCastException for any other
            // PageRepository implementation.
            return (repository as PageRepositoryImpl).fetchPage(20, actualQuery, continuation)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun ensureDirectoryExists(file: File) {
            // An existing directory is accepted as it is. An existing file of the same name is
            // rejected, never replaced, and mkdirs also creates any missing parents.
            if (file.exists()) {
                if (!file.isDirectory) {
                    throw IOException("File $file is not directory!")
                }
            } else if (!file.mkdirs()) {
                throw IOException("Directory ${file.absolutePath} can't be created")
            }
        }

        @JvmStatic
        fun runOnce(subscriber: uf.f_2, counter: AtomicInteger, errors: dg.a_2) {
            // getAndIncrement returns the old value atomically, so among concurrent callers only
            // the one that sees 0 calls errors.b. The counter would have to wrap through all 2^32
            // Int values to read 0 again.
            if (counter.getAndIncrement() == 0) {
                errors.b(subscriber)
            }
        }

        @JvmStatic
        fun putInt(builder: bi.v_2, key: String, value: Int?) {
            builder.b(key, bi.r_2(value, false))
        }

        @JvmStatic
        fun putJsonObject(builder: bi.v_2, key: String, builderAction: (bi.e_2) -> Unit) {
            // builderAction fills a fresh inner builder before anything reaches builder, so if it
            // throws, key is never added.
            val inner = bi.e_2()
            builderAction.invoke(inner)
            builder.b(key, kotlinx.serialization.json.a_2(inner.a))
        }

        /** Remembers a value that survives recreation through the saveable state registry. */
        @JvmStatic
        fun rememberSaveable(
            inputs: Array<Any?>,
            saver: g1.m_2?,
            init: () -> Any?,
            composer: x0.m_2,
            changed: Int,
            defaults: Int,
        ): Any? {
            // Bit 2 of defaults marks the saver, at position 1, as omitted, so g1.n_2.a replaces
            // it. The result is cast to g1.m_2 either way, so a null saver that is not defaulted
            // throws.
            val actualSaver = (if ((defaults and 2) != 0) g1.n_2.a else saver) as g1.m_2
            val cp = composer as x0.p
            val compositeKey = cp.P
            // The composite key is written in base 36 to form the registry key; for example 1295
            // becomes "zz", and a negative key keeps a leading "-". The same key is used to look
            // up a restored value and is handed to the holder.
            val key = compositeKey.toString(36)
            val registry = cp.l(g1.l_2.a) as g1.j?
            var remembered = cp.P()
            val empty = x0.l_2.a
            // Only the first pass creates the holder. A value restored from the registry under
            // this key wins, and init runs only when nothing was restored.
            if (remembered === empty) {
                val restored = registry?.c(key)?.let { actualSaver.a(it) }
                val initial = restored ?: init.invoke()
                val newHolder = g1.b_2(actualSaver, registry, key, initial, inputs)
                cp.j0(newHolder)
                remembered = newHolder
            }
            val holder = remembered as g1.b_2
            var value: Any? = null
            // contentEquals compares element by element, so a new array with equal contents keeps
            // the held value. Any changed input discards it, and init runs again.
            if (inputs.contentEquals(holder.f)) {
                value = holder.e
            }
            // A held value of null is treated like a mismatch, so init also runs when the stored
            // value is null.
            if (value == null) {
                value = init.invoke()
            }
            // Infix or does not short-circuit, so all six checks run on every pass. Changing it to
            // || would skip the later checks once an earlier one is true.
            val invalid = cp.i(holder) or cp.i(actualSaver) or cp.i(registry) or cp.g(key) or cp.i(value) or cp.i(inputs)
            var effect = cp.P()
            // The effect object is rebuilt when any check reports true or when none is remembered
            // yet; otherwise the remembered one is reused.
            if (invalid || effect === empty) {
                effect = g1.a_2(holder, actualSaver, registry, key, value, inputs, 0)
                cp.j0(effect)
            }
            @Suppress("UNCHECKED_CAST")
            x0.d_2.i(effect as () -> Unit, cp)
            return value
        }

        @JvmStatic
        fun rememberSaveableMutableState(
            inputs: Array<Any?>,
            stateSaver: g1.m_2,
            init: () -> Any?,
            composer: x0.m_2,
        ): x0.u0_2 {
            // The inputs are copied so later writes to the caller's array cannot alter the array
            // the holder compares with contentEquals. The copy is shallow.
            val copied = inputs.copyOf()
            val save = a0.i_2(7, stateSaver)
            val restore = ai.j1_2(16, stateSaver)
            // defaults is 0, so the saver built from save and restore is always used instead of
            // the default one.
            return rememberSaveable(copied, a4.c_2(20, save, restore), init, composer, 3072, 0) as x0.u0_2
        }

        /** Multiplies two longs, saturating at [Long.MIN_VALUE] or [Long.MAX_VALUE] on overflow. */
        @JvmStatic
        fun checkedMultiply(a: Long, b: Long): Long {
            // Each countLeadingZeroBits pair counts the bits of an operand that only repeat its
            // sign, so the sum measures how much room the product has. A sum above 65 means the
            // exact product fits in 64 bits and plain multiplication cannot wrap.
            val leadingZeros = a.countLeadingZeroBits() + a.inv().countLeadingZeroBits() +
                    b.countLeadingZeroBits() + b.inv().countLeadingZeroBits()
            // the maximum possible result bitlength is 65
            if (leadingZeros > 65) {
                return a * b
            }
            // Long.MAX_VALUE when the signs match, Long.MIN_VALUE otherwise
            val limit = ((a xor b) ushr 63) + Long.MAX_VALUE
            // A sum below 64 means the product cannot fit, so the limit is returned without
            // multiplying; at 64 or 65 the product is formed and checked by dividing back. The
            // case a < 0 with b == Long.MIN_VALUE is excluded up front because the division check
            // cannot catch it: for a = -1 the wrapped product is Long.MIN_VALUE, and
            // Long.MIN_VALUE / -1 also wraps to Long.MIN_VALUE, which equals b.
            if (!(leadingZeros < 64 || (b == Long.MIN_VALUE && a < 0L))) {
                val result = a * b
                // a == 0 is tested first because the division check would otherwise divide by
                // zero.
                if (a == 0L || result / a == b) {
                    return result
                }
            }
            // Worked example: checkedMultiply(Long.MAX_VALUE, 2) returns Long.MAX_VALUE and
            // checkedMultiply(Long.MIN_VALUE, 2) returns Long.MIN_VALUE.
            return limit
        }

        @JvmStatic
        fun writeNullableParcelable(parcel: Parcel, parcelable: Parcelable?) {
            if (parcelable != null) {
                // The int marker comes first: 1 before the body, or 0 alone for null.
                // readNullableParcelable treats any non-zero marker as present, so both must keep
                // this order. Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                parcel.writeInt(1)
                parcelable.writeToParcel(parcel, 1)
                return
            }
            parcel.writeInt(0)
        }

        /**
         * Ensures that [index] specifies a valid *element* in an array, list, or string of size
         * [size].
         *
         * An element index may range from zero, inclusive, to [size], exclusive.
         *
         * @throws IndexOutOfBoundsException if [index] is less than zero or greater than or equal to [size]
         */
        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            // A negative index is reported even when size is also negative. Only a non-negative
            // index with a negative size throws IllegalArgumentException instead of
            // IndexOutOfBoundsException.
            val message = if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                dh.m_2.t0("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                dh.m_2.t0("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        /**
         * Ensures that [index] specifies a valid *position* in an array, list, or string of size
         * [size].
         *
         * A position index may range from zero to [size], inclusive.
         *
         * @throws IndexOutOfBoundsException if [index] is less than zero or greater than [size]
         */
        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(outOfBoundsMessage(index, size, "index"))
            }
        }

        /**
         * Ensures that `start` and `end` specify a valid *positions* in an array, list, or string
         * of size [size], and are in order.
         *
         * A position index may range from zero to [size], inclusive.
         *
         * @throws IndexOutOfBoundsException if either index is less than zero or greater than [size], or
         * if [end] is less than [start]
         */
        @JvmStatic
        fun checkStartEndIndex(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    when {
                        // Messages are picked in order: a bad start first, then a bad end, then
                        // the order. For example, start 5, end 3, size 10 reports the order, and
                        // start -1, end 20 reports only start.
                        start !in 0..size -> outOfBoundsMessage(start, size, "start index")
                        end !in 0..size -> outOfBoundsMessage(end, size, "end index")
                        else -> dh.m_2.t0("end index (%s) must not be less than start index (%s)", end, start)
                    }
                )
            }
        }

        @JvmStatic
        fun outOfBoundsMessage(index: Int, size: Int, desc: String): String {
            // This expects an index outside 0..size. A negative index is reported before size is
            // checked, so a negative size throws only when index is non-negative.
            if (index < 0) {
                return dh.m_2.t0("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            }
            return dh.m_2.t0("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        @JvmStatic
        fun MessageBanner(
            message: String,
            onAction: () -> Unit,
            modifier: j1.p?,
            composer: x0.m_2,
            changed: Int,
            defaults: Int,
        ) {
            val cp = composer as x0.p
            cp.b0(-145672427)
            var currentModifier = modifier
            // Each parameter has a 3-bit field in the flags: message at bits 1-3, onAction at 4-6
            // and modifier at 7-9. Bit n of defaults marks the parameter at position n as omitted,
            // so bit 4 stands for modifier.
            val flags = (if (cp.g(message)) 4 else 2) or changed or (if (cp.i(onAction)) 32 else 16)
            val modifierDefault = defaults and 4
            val dirty = if (modifierDefault != 0) {
                flags or 0x180
            } else {
                flags or (if (cp.g(modifier)) 256 else 128)
            }
            // Skipping requires the masked flags to equal exactly 146 = 2 + 16 + 128, the lower
            // choice for each of the three parameters, and cp.G() to be true. A 4, 32 or 256 from
            // the checks above, or bit 0 of changed, prevents it.
            if ((dirty and 0x2db) == 146 && cp.G()) {
                cp.T()
            } else {
                if (modifierDefault != 0) {
                    currentModifier = j1.m_2.b
                }
                // The modifier's field is shifted from bits 7-9 down to bits 1-3 because the
                // modifier is the first argument of Panel.
                Panels.Panel(
                    currentModifier,
                    f1.c_2.b(269771732, a0.v_2(message, onAction), cp),
                    cp,
                    ((dirty shr 6) and 0xe) or 0x30,
                )
            }
            val finalModifier = currentModifier
            cp.w()?.let { it.d = RestartScopeLambda(message, onAction, finalModifier, changed, defaults) }
        }

        @JvmStatic
        fun EventsEffect(
            events: jh.i_2,
            onBack: () -> Unit,
            onBackToMe: () -> Unit,
            onEvent: ((Any?) -> Unit)?,
            composer: x0.m_2,
            changed: Int,
            defaults: Int,
        ) {
            val cp = composer as x0.p
            cp.b0(1023228807)
            // Bit 8 of defaults marks onEvent, at position 3, as omitted, so
            // WidgetDefaults.onEventDefault replaces it. The restart lambda receives the replaced
            // handler.
            val eventHandler = if ((defaults and 8) != 0) WidgetDefaults.onEventDefault else onEvent
            val toastHost = cp.l(ToastLocals.LocalToastHost) as ToastHostState
            val remembered = cp.P()
            val scope = ((if (remembered === x0.l_2.a) {
                com.huawei.hms.locationSdk.x1_2.r(x0.d_2.A(cp), cp)
            } else {
                remembered
            }) as x0.w_2).b
            val onBackState = x0.d_2.S(onBack, cp)
            val onBackToMeState = x0.d_2.S(onBackToMe, cp)
            val onEventState = x0.d_2.S(eventHandler, cp)
            x0.d_2.g(events, EventCollectTask(events, scope, toastHost, onBackState, onBackToMeState, onEventState, null, 6), cp)
            cp.w()?.let { it.d = EventsRestartLambda(events, onBack, onBackToMe, eventHandler, changed, defaults, 1) }
        }

        @JvmStatic
        fun TextLabel(
            text: String,
            modifier: j1.p?,
            highlighted: Boolean,
            composer: x0.m_2,
            changed: Int,
            defaults: Int,
        ) {
            val cp = composer as x0.p
            cp.b0(-730547429)
            // The text check runs only when the caller left bits 1-3 of changed empty; otherwise
            // the caller's bits are kept. highlighted is handled the same way below with bits 7-9
            // (0x380).
            val flags = if ((changed and 0xe) == 0) {
                (if (cp.g(text)) 4 else 2) or changed
            } else {
                changed
            }
            val modifierDefault = defaults and 2
            var currentModifier = modifier
            var dirty = if (modifierDefault != 0) {
                flags or 0x30
            } else {
                flags or (if (cp.g(modifier)) 32 else 16)
            }
            val highlightedDefault = defaults and 4
            // An omitted highlighted becomes false, so the label uses textSecondary; only true
            // selects accent.
            if (highlightedDefault != 0) {
                dirty = dirty or 0x180
            } else if ((changed and 0x380) == 0) {
                dirty = dirty or (if (cp.h(highlighted)) 256 else 128)
            }
            var isHighlighted = highlighted
            if ((dirty and 0x2db) == 146 && cp.G()) {
                cp.T()
            } else {
                currentModifier = if (modifierDefault != 0) j1.m_2.b else currentModifier
                if (highlightedDefault != 0) {
                    isHighlighted = false
                }
                val colors = cp.l(ThemeLocals.LocalAppColors) as AppColors
                val style = (cp.l(ThemeLocals.LocalAppTypography) as AppTypography).label
                // dirty and 0x7e forwards only the text and modifier fields (bits 1-6), which line
                // up with the first two arguments here.
                t0.j0_2.b(
                    text, currentModifier, if (isHighlighted) colors.accent else colors.textSecondary,
                    0L, 0L, null, 0L, 0, false, 0, 0, style, cp, dirty and 0x7e, 0, 65528,
                )
            }
            val finalModifier = currentModifier
            val finalHighlighted = isHighlighted
            cp.w()?.let { it.d = TextLabelRestart(text, finalModifier, finalHighlighted, changed, defaults, 0) }
        }

        @JvmStatic
        fun OnLifecycleResume(onResume: () -> Unit, composer: x0.m_2, changed: Int) {
            val cp = composer as x0.p
            cp.b0(1772367036)
            if ((((if (cp.i(onResume)) 4 else 2) or changed) and 0xb) == 2 && cp.G()) {
                cp.T()
            } else {
                val lifecycleOwner = cp.l(b5.e_2.a) as androidx.lifecycle.x_2
                val latestOnResume = x0.d_2.S(onResume, cp)
                cp.Z(1890470463)
                var remembered = cp.P()
                if (remembered === x0.l_2.a) {
                    // A one-element array serves as a mutable flag that stays the same object
                    // across passes. It starts true and is handed by reference to the effect
                    // object, so any change made through it persists.
                    val firstEvent = booleanArrayOf(true)
                    cp.j0(firstEvent)
                    remembered = firstEvent
                }
                val isFirstEvent = remembered as BooleanArray
                cp.r(false)
                x0.d_2.d(lifecycleOwner, a0.j1_2(lifecycleOwner, isFirstEvent, latestOnResume, 29), cp)
            }
            cp.w()?.let { it.d = a0.i_2(changed, onResume) }
        }

        /** Column with a title header (optionally followed by [trailing] in a row) above [content]. */
        @JvmStatic
        fun TitledSection(
            title: String,
            modifier: j1.p?,
            subtitle: String?,
            onAction: (() -> Unit)?,
            trailing: ((x0.m_2, Int) -> Unit)?,
            content: f1.b_2,
            composer: x0.m_2,
            changed: Int,
            defaults: Int,
        ) {
            val cp = composer as x0.p
            cp.b0(-1439685727)
            val flags = if ((changed and 0xe) == 0) {
                changed or (if (cp.g(title)) 4 else 2)
            } else {
                changed
            }
            val withModifier = flags or 0x30
            val subtitleDefault = defaults and 4
            var currentSubtitle = subtitle
            var dirty = if (subtitleDefault != 0) {
                flags or 0x1b0
            } else {
                withModifier or (if (cp.g(subtitle)) 256 else 128)
            }
            val actionDefault = defaults and 8
            var currentAction = onAction
            dirty = if (actionDefault != 0) {
                dirty or 0xc00
            } else {
                dirty or (if (cp.i(onAction)) 2048 else 1024)
            }
            val trailingDefault = defaults and 0x10
            var currentTrailing = trailing
            dirty = if (trailingDefault != 0) {
                dirty or 0x6000
            } else {
                dirty or (if (cp.i(trailing)) 16384 else 8192)
            }
            val resultModifier: j1.p?
            if ((0x5b6db and dirty) == 74898 && cp.G()) {
                cp.T()
                resultModifier = modifier
            } else {
                // An omitted subtitle, onAction or trailing becomes null.
                if (subtitleDefault != 0) {
                    currentSubtitle = null
                }
                if (actionDefault != 0) {
                    currentAction = null
                }
                if (trailingDefault != 0) {
                    currentTrailing = null
                }
                val companion = j1.m_2.b
                val fillWidth = androidx.compose.foundation.layout.d_2.b(companion, 1.0f)
                val gap = AppSpacing.itemGap
                val columnPolicy = a0.y_2.a(a0.j.g(gap), j1.b_2.n, cp, 0)
                val columnKey = cp.P
                val columnLocals = cp.n()
                val columnModifier = j1.a_2.c(fillWidth, cp)
                val nodeFactory = i2.j.b
                cp.d0()
                if (cp.O) {
                    cp.m(nodeFactory)
                } else {
                    cp.m0()
                }
                val setMeasurePolicy = i2.j.g
                x0.d_2.W(columnPolicy, setMeasurePolicy, cp)
                val setLocals = i2.j.f
                x0.d_2.W(columnLocals, setLocals, cp)
                val setKeyHash = i2.j.j
                if (cp.O || cp.P() != columnKey) {
                    of.a_2.u(columnKey, cp, columnKey, setKeyHash)
                }
                val setModifier = i2.j.d
                x0.d_2.W(columnModifier, setModifier, cp)
                val trailingContent = currentTrailing
                if (trailingContent == null) {
                    cp.Z(-256978486)
                    // defaults 18 differs from the 16 in the other branch only by bit 1, the
                    // position of the modifier argument. That argument is null here and a weight
                    // element there.
                    CommonWidgets.SectionHeader(title, null, currentSubtitle, currentAction, cp, dirty and 0x1f8e, 18)
                    cp.r(false)
                } else {
                    cp.Z(-256850735)
                    val centerVertically = j1.b_2.l
                    val rowPolicy = a0.t1_2.b(a0.j.g(gap), centerVertically, cp, 48)
                    val rowKey = cp.P
                    val rowLocals = cp.n()
                    val rowModifier = j1.a_2.c(companion, cp)
                    cp.d0()
                    if (cp.O) {
                        cp.m(nodeFactory)
                    } else {
                        cp.m0()
                    }
                    x0.d_2.W(rowPolicy, setMeasurePolicy, cp)
                    x0.d_2.W(rowLocals, setLocals, cp)
                    if (cp.O || cp.P() != rowKey) {
                        of.a_2.u(rowKey, cp, rowKey, setKeyHash)
                    }
                    x0.d_2.W(rowModifier, setModifier, cp)
                    // LayoutWeightElement(1.0f, false) gives the header the space left in the row
                    // after trailing, without forcing it to fill that space.
                    CommonWidgets.SectionHeader(
                        title, LayoutWeightElement(1.0f, false), currentSubtitle, currentAction, cp,
                        dirty and 0x1f8e, 16,
                    )
                    // Trailing's field is moved from bits 13-15 down to bits 1-3, the slot of the
                    // lambda's first parameter.
                    trailingContent.invoke(cp, (dirty shr 12) and 0xe)
                    cp.r(true)
                    cp.r(false)
                }
                content.invoke(a0.b0_2.a, cp, 54)
                cp.r(true)
                resultModifier = companion
            }
            val finalSubtitle = currentSubtitle
            val finalAction = currentAction
            val finalTrailing = currentTrailing
            cp.w()?.let {
                it.d = SectionRestartLambda(
                    title, resultModifier, finalSubtitle, finalAction, finalTrailing, content, changed, defaults,
                )
            }
        }

        @JvmStatic
        fun SkeletonList(modifier: j1.p?, count: Int, composer: x0.m_2, changed: Int, defaults: Int) {
            val cp = composer as x0.p
            cp.b0(1680603853)
            var currentModifier = modifier
            var currentCount = count
            val modifierDefault = defaults and 1
            var dirty = if (modifierDefault != 0) {
                changed or 6
            } else {
                (if (cp.g(modifier)) 4 else 2) or changed
            }
            val countDefault = defaults and 2
            if (countDefault != 0) {
                dirty = dirty or 0x30
            } else if ((changed and 0x70) == 0) {
                dirty = dirty or (if (cp.e(count)) 32 else 16)
            }
            if ((dirty and 0x5b) == 18 && cp.G()) {
                cp.T()
            } else {
                if (modifierDefault != 0) {
                    currentModifier = j1.m_2.b
                }
                if (countDefault != 0) {
                    // An omitted count gives 3 rows, and an omitted modifier gives j1.m_2.b.
                    currentCount = 3
                }
                Skeletons.SkeletonContainer(
                    f1.c_2.b(1107406585, a0.n_2(currentModifier, currentCount, 2), cp), cp, 54,
                )
            }
            val finalModifier = currentModifier
            val finalCount = currentCount
            cp.w()?.let { it.d = SkeletonListRestart(finalCount, changed, defaults, finalModifier) }
        }

        @JvmStatic
        fun density(context: Context): d3.d_2 {
            val fontScale = context.resources.configuration.fontScale
            return d3.d_2(
                context.resources.displayMetrics.density,
                fontScale,
                e3.b_2.a(fontScale) ?: d3.l_2(fontScale),
            )
        }

        @JvmStatic
        fun FeedbackDetailBody(feedback: Feedback, listState: b0.c0_2, composer: x0.m_2, changed: Int) {
            val cp = composer as x0.p
            cp.b0(-1950641371)
            val colors = cp.l(ThemeLocals.LocalAppColors) as AppColors
            val typography = cp.l(ThemeLocals.LocalAppTypography) as AppTypography
            cp.Z(1374379389)
            var remembered = cp.P()
            val empty = x0.l_2.a
            if (remembered === empty) {
                // viewerIndex holds the index of the previewed image; null means no preview dialog
                // is composed.
                remembered = x0.d_2.N(null, x0.o0.g)
                cp.j0(remembered)
            }
            val viewerIndex = remembered as x0.u0_2
            cp.r(false)
            val fillMax = androidx.compose.foundation.layout.d_2.c
            val horizontal = AppSpacing.screenPadding
            val top = AppSpacing.itemGap
            val bottom = AppSpacing.bottomPadding
            val padding = a0.o1_2(horizontal, top, horizontal, bottom)
            ListComponents.FeedbackLazyList(
                fillMax, listState, padding, a0.j.g(AppSpacing.listGap), null, null, false,
                c0.p0(feedback, typography, colors, viewerIndex, 10), cp, 24582, 232,
            )
            val value = viewerIndex.getValue() as Int?
            if (value != null) {
                val index = value
                // Each image string fills both ImageItem fields. The fourth dialog argument is
                // true only when there is more than one image.
                val images = feedback.images.map { ImageItem(it, it) }
                cp.Z(-307332788)
                var dismiss = cp.P()
                if (dismiss === empty) {
                    dismiss = ClearIndexAction(viewerIndex, 4)
                    cp.j0(dismiss)
                }
                @Suppress("UNCHECKED_CAST")
                val onDismiss = dismiss as () -> Unit
                cp.r(false)
                ListComponents.ImagePreviewDialog(images, index, onDismiss, feedback.images.size > 1, null, cp, 392, 16)
            }
            cp.w()?.let { it.d = ScreenRestartLambda(changed, 7, feedback, listState) }
        }

        @JvmStatic
        fun FeedAdScreen(ad: FeedAd, modifier: j1.p, composer: x0.m_2, changed: Int) {
            val policy = x0.o0.g
            val cp = composer as x0.p
            cp.b0(1965238448)
            cp.a0(1890788296)
            // Throws IllegalStateException when no ViewModelStoreOwner is available. The same
            // lookup appears in FeedbackDetailScreen.
            val owner = d5.b_2.a(cp)
                ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
            val factory = r0.f_2.j(owner, cp)
            cp.a0(1729797275)
            val extras = if (owner is androidx.lifecycle.j) owner.defaultViewModelCreationExtras else c5.a_2.b
            val viewModel = ViewModelLookup.get(FeedAdViewModel::class.java, owner, null, factory, extras, cp)
            cp.r(false)
            cp.r(false)
            val model = viewModel as FeedAdViewModel
            val context = cp.l(AndroidCompositionLocals_androidKt.b) as Context
            cp.Z(-1987994217)
            var rememberedVisible = cp.P()
            val empty = x0.l_2.a
            if (rememberedVisible === empty) {
                // Visibility and exposure both start false and are remembered across passes.
                rememberedVisible = x0.d_2.N(java.lang.Boolean.FALSE, policy)
                cp.j0(rememberedVisible)
            }
            val visibleState: x0.c2_2 = rememberedVisible as x0.u0_2
            var rememberedExposed = io.ktor.client.request.a_2.h(cp, false, -1987992137)
            if (rememberedExposed === empty) {
                rememberedExposed = x0.d_2.N(java.lang.Boolean.FALSE, policy)
                cp.j0(rememberedExposed)
            }
            val exposedState: x0.c2_2 = rememberedExposed as x0.u0_2
            cp.r(false)
            cp.Z(-1987990169)
            val screenHeight = (cp.l(j2.k1_2.f) as d3.b_2)
                .Z((cp.l(AndroidCompositionLocals_androidKt.a) as Configuration).screenHeightDp)
            cp.r(false)
            val exposed = exposedState.getValue() as Boolean
            val visible = visibleState.getValue() as Boolean
            x0.d_2.f(exposed, visible, AdImpressionTask(model, ad, exposedState, visibleState, null, 11), cp)
            val fillWidth = androidx.compose.foundation.layout.d_2.b(modifier, 1.0f)
            cp.Z(-1987973301)
            val heightChanged = cp.d(screenHeight)
            var positioned = cp.P()
            // The positioned callback captures screenHeight, so it is rebuilt when that value
            // changes and reused otherwise.
            if (heightChanged || positioned === empty) {
                positioned = c0.k_2(screenHeight, visibleState, exposedState, 1)
                cp.j0(positioned)
            }
            @Suppress("UNCHECKED_CAST")
            val onPositioned = positioned as (Any?) -> Unit
            cp.r(false)
            CommonWidgets.AdContainer(
                androidx.compose.ui.layout.a_2.b(fillWidth, onPositioned),
                b0.o_2(model, ad, context, 7),
                null,
                null,
                androidx.compose.foundation.layout.a_2.a(0.0f, 3),
                f1.c_2.b(-938403197, a0.j2_2(11, ad), cp),
                cp,
                12779520,
                92,
            )
            cp.w()?.let { it.d = a0.v_2(ad, modifier, model, changed, 13) }
        }

        @JvmStatic
        fun FeedbackDetailContent(
            state: FeedbackUiState,
            navActions: NavActions,
            onRetry: () -> Unit,
            composer: x0.m_2,
            changed: Int,
        ) {
            val cp = composer as x0.p
            cp.b0(-2030400432)
            val listState = b0.f0_2.a(0, cp, 3)
            val background = androidx.compose.foundation.a_2.b(
                androidx.compose.foundation.layout.d_2.c,
                (cp.l(ThemeLocals.LocalAppColors) as AppColors).background,
                q1.r_2.a,
            )
            val top = a0.j.c
            val start = j1.b_2.n
            val columnPolicy = a0.y_2.a(top, start, cp, 0)
            val columnKey = cp.P
            val columnLocals = cp.n()
            val columnModifier = j1.a_2.c(background, cp)
            val nodeFactory = i2.j.b
            cp.d0()
            if (cp.O) {
                cp.m(nodeFactory)
            } else {
                cp.m0()
            }
            val setMeasurePolicy = i2.j.g
            x0.d_2.W(columnPolicy, setMeasurePolicy, cp)
            val setLocals = i2.j.f
            x0.d_2.W(columnLocals, setLocals, cp)
            val setKeyHash = i2.j.j
            if (cp.O || cp.P() != columnKey) {
                of.a_2.u(columnKey, cp, columnKey, setKeyHash)
            }
            val setModifier = i2.j.d
            x0.d_2.W(columnModifier, setModifier, cp)
            TopBars.TopBar(
                "\u53cd\u9988\u8be6\u60c5", null, navActions, ScrollStates.rememberTopBarScrolled(listState, cp, 48),
                null, false, null, false, 0L, null, cp, ((changed shl 3) and 0x380) or 6, 1010,
            )
            val feedback = state.feedback
            val loading = state.isLoading
            val companion = j1.m_2.b
            // The branch order keeps loaded feedback on screen. Skeletons, the error panel and the
            // empty panel appear only while feedback is null, so a reload or a later error with
            // feedback present still shows the body.
            if (loading && feedback == null) {
                cp.Z(-718402618)
                val padded = androidx.compose.foundation.layout.a_2.k(companion, AppSpacing.screenPadding, AppSpacing.itemGap)
                val skeletonPolicy = a0.y_2.a(a0.j.g(AppSpacing.skeletonGap), start, cp, 6)
                val skeletonKey = cp.P
                val skeletonLocals = cp.n()
                val skeletonModifier = j1.a_2.c(padded, cp)
                cp.d0()
                if (cp.O) {
                    cp.m(nodeFactory)
                } else {
                    cp.m0()
                }
                x0.d_2.W(skeletonPolicy, setMeasurePolicy, cp)
                x0.d_2.W(skeletonLocals, setLocals, cp)
                if (cp.O || cp.P() != skeletonKey) {
                    of.a_2.u(skeletonKey, cp, skeletonKey, setKeyHash)
                }
                x0.d_2.W(skeletonModifier, setModifier, cp)
                cp.Z(1017886280)
                // Four skeleton blocks stand in for the body while the first load runs.
                for (index in 0 until 4) {
                    Skeletons.SkeletonBlock(48, 1, null, cp)
                }
                t8.a_2.o(cp, false, true, false)
            } else if (state.error != null && feedback == null) {
                cp.Z(-718392225)
                Panels.StatusPanel(
                    "\u53cd\u9988\u6ca1\u52a0\u8f7d\u51fa\u6765", null, state.error, a2.c_2.q(), "\u91cd\u8bd5", onRetry,
                    null, null, false, false, cp, ((changed shl 12) and 0x380000) or 0x30006, 0, 3986,
                )
                cp.r(false)
            } else if (feedback == null) {
                cp.Z(-718384164)
                Panels.StatusPanel(
                    "\u6ca1\u6709\u627e\u5230\u8fd9\u6761\u53cd\u9988", null, null, FeedHelpers.emptyStateIcon(), null,
                    null, null, null, false, false, cp, 6, 0, 4086,
                )
                cp.r(false)
            } else {
                cp.Z(-718381431)
                FeedbackDetailBody(feedback, listState, cp, 8)
                cp.r(false)
            }
            cp.r(true)
            cp.w()?.let { it.d = RestartScopeLambda(state, navActions, onRetry, companion, changed, 27) }
        }

        @JvmStatic
        fun FeedbackDetailScreen(
            navActions: NavActions,
            model: FeedbackDetailViewModel?,
            composer: x0.m_2,
            changed: Int,
        ) {
            val cp = composer as x0.p
            cp.b0(-277385487)
            val flags = (if (cp.i(navActions)) 4 else 2) or changed or 0x10
            var resolvedModel = model
            if ((flags and 0x5b) == 18 && cp.G()) {
                cp.T()
            } else {
                cp.V()
                val dirty: Int
                if ((changed and 1) != 0 && !cp.E()) {
                    cp.T()
                    dirty = flags and 0x70.inv()
                } else {
                    cp.a0(1890788296)
                    val owner = d5.b_2.a(cp)
                        ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    val factory = r0.f_2.j(owner, cp)
                    cp.a0(1729797275)
                    val extras = if (owner is androidx.lifecycle.j) owner.defaultViewModelCreationExtras else c5.a_2.b
                    val viewModel = ViewModelLookup.get(FeedbackDetailViewModel::class.java, owner, null, factory, extras, cp)
                    cp.r(false)
                    cp.r(false)
                    resolvedModel = viewModel as FeedbackDetailViewModel
                    dirty = flags and 0x70.inv()
                }
                cp.s()
                val detailModel = resolvedModel!!
                // detailModel::load is passed as the retry action, so retrying reruns load on the
                // same model.
                FeedbackDetailContent(
                    bj.e_2.q(detailModel.uiState, cp).getValue() as FeedbackUiState,
                    navActions,
                    detailModel::load,
                    cp,
                    ((dirty shl 3) and 0x70) or 8,
                )
            }
            val finalModel = resolvedModel
            cp.w()?.let { it.d = ScreenRestartLambda(changed, 8, navActions, finalModel) }
        }

        @JvmStatic
        fun OptionPickerSheet(
            visible: Boolean,
            title: String,
            options: List<*>,
            loading: Boolean,
            selected: Set<*>,
            onToggle: (Any?) -> Unit,
            onConfirm: () -> Unit,
            onDismiss: () -> Unit,
            confirmText: String?,
            hint: String?,
            allowEmpty: Boolean,
            multiSelect: Boolean,
            fullScreen: Boolean,
            disabledOptions: Set<*>?,
            onSelectionChange: ((Any?) -> Unit)?,
            composer: x0.m_2,
            changed: Int,
            changed1: Int,
            defaults: Int,
        ) {
            val cp = composer as x0.p
            cp.b0(636163937)
            // Bits 0x100 to 0x4000 of defaults mark confirmText (position 8) and parameters 10 to
            // 14 as omitted. The confirm label then falls back to a fixed string, the three flags
            // to false, the disabled options to an empty set and onSelectionChange to
            // WidgetDefaults.onSelectionChangeDefault.
            val confirmLabel = if ((defaults and 0x100) != 0) "\u786e\u5b9a" else confirmText
            var allowEmptyValue = allowEmpty
            if ((defaults and 0x400) != 0) {
                allowEmptyValue = false
            }
            var multiSelectValue = multiSelect
            if ((defaults and 0x800) != 0) {
                multiSelectValue = false
            }
            var fullScreenValue = fullScreen
            if ((defaults and 0x1000) != 0) {
                fullScreenValue = false
            }
            val disabled = if ((defaults and 0x2000) != 0) emptySet<Any?>() else disabledOptions
            val onChange = if ((defaults and 0x4000) != 0) WidgetDefaults.onSelectionChangeDefault else onSelectionChange
            cp.Z(-1434882529)
            // In full-screen mode nothing is drawn while visible is false. The bottom sheet path
            // always composes and passes visible through instead.
            if (fullScreenValue) {
                if (visible) {
                    cp.Z(-1434878652)
                    val callbacksChanged = cp.g(onChange) or cp.g(onToggle)
                    var remembered = cp.P()
                    if (callbacksChanged || remembered === x0.l_2.a) {
                        remembered = j2.q0(onChange, onToggle)
                        cp.j0(remembered)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val toggleAndNotify = remembered as (Any?) -> Unit
                    cp.r(false)
                    FeedHelpers.OptionSelectSheet(
                        title, disabled, false, multiSelectValue, selected, toggleAndNotify, onToggle, onConfirm,
                        onDismiss, allowEmptyValue, onChange, cp,
                        ((changed1 shl 6) and 0x1c00) or 0x8046 or ((changed shl 3) and 0x1c00000), 0, 2052,
                    )
                }
                cp.r(false)
                cp.w()?.let {
                    // The last restart argument, 0 here and 1 in the other branch, records which
                    // branch registered it.
                    it.d = OptionSheetRestart(
                        visible, title, options, loading, selected, onToggle, onConfirm, onDismiss, confirmLabel,
                        hint, allowEmptyValue, multiSelectValue, fullScreenValue, disabled, onChange, changed,
                        changed1, defaults, 0,
                    )
                }
            } else {
                cp.r(false)
                CommonWidgets.BottomSheetDialog(
                    visible, onDismiss, null, title, false,
                    f1.c_2.b(
                        -1907306533,
                        OptionSheetContent(
                            loading, options, hint, multiSelectValue, selected, confirmLabel, allowEmptyValue,
                            onConfirm, onToggle,
                        ),
                        cp,
                    ),
                    cp, 199680, 20,
                )
                cp.w()?.let {
                    it.d = OptionSheetRestart(
                        visible, title, options, loading, selected, onToggle, onConfirm, onDismiss, confirmLabel,
                        hint, allowEmptyValue, multiSelectValue, fullScreenValue, disabled, onChange, changed,
                        changed1, defaults, 1,
                    )
                }
            }
        }

        @JvmStatic
        fun readNullableParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
            // This mirrors writeNullableParcelable. The marker int is always consumed, and the
            // body is read only when the marker is non-zero.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel)
            }
            return null
        }

        @JvmStatic
        fun toExtractedText(value: x2.v_2): ExtractedText {
            val text = ExtractedText()
            val string = value.a.b
            text.text = string
            // A partialStartOffset of -1 marks this as a report of the whole text rather than a
            // partial change, with startOffset 0 and partialEndOffset at the end of the text.
            text.startOffset = 0
            text.partialEndOffset = string.length
            text.partialStartOffset = -1
            val selection = value.b
            text.selectionStart = r2.g0_2.e(selection)
            text.selectionEnd = r2.g0_2.d(selection)
            // Flag 1 is ExtractedText.FLAG_SINGLE_LINE. It is set only when the text has no '\n',
            // so "a\nb" gets 0.
            text.flags = if (!value.a.b.contains('\n')) 1 else 0
            return text
        }

        @JvmStatic
        fun withAlpha(modifier: j1.p, alpha: Float): j1.p {
            // An alpha of exactly 1.0f returns the modifier unchanged, and no element is added.
            // Any other value, even 0.9999f, adds one.
            if (alpha == 1.0f) {
                return modifier
            }
            return androidx.compose.ui.graphics.a_2.b(modifier, alpha, 0.0f, null, true, 126971)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun appendValue(appendable: Appendable, element: Any?, transform: ((Any?) -> Any?)?) {
            if (transform != null) {
                // A transform takes priority over the element's type. Its result must be a
                // CharSequence or null, otherwise the cast throws ClassCastException.
                appendable.append(transform.invoke(element) as CharSequence?)
                return
            }
            // A null element reaches Appendable.append(CharSequence) as null, which appends the
            // four characters "null".
            if (element == null || element is CharSequence) {
                appendable.append(element as CharSequence?)
                return
            }
            if (element is Char) {
                appendable.append(element)
                return
            }
            appendable.append(element.toString())
        }

        /** Releases every pooling container listener registered on this view and its descendants. */
        @JvmStatic
        fun disposePoolingContainers(view: View) {
            val views = dh.m_2.a0(d4.f1_2(view, null, 0))
            while (views.hasNext()) {
                // The getter creates a holder when none exists, so this walk also leaves an empty
                // holder tagged on every visited view.
                val listeners = getPoolingContainerListenerHolder(views.next() as View).a
                // dispose from the end of the list to the start, so removals made by a listener
                // don't shift the ones still to be visited
                for (index in listeners.lastIndex downTo 0) {
                    (listeners[index] as j2.u2_2).a.c()
                }
            }
        }

        /** Deletes everything below [path], reporting the first failure after trying all children. */
        @JvmStatic
        fun deleteRecursively(fileSystem: FileSystem, path: Path) {
            // Only the children are deleted; path itself is left in place. A missing path returns
            // quietly because list throws FileNotFoundException.
            val children = try {
                fileSystem.list(path)
            } catch (e: FileNotFoundException) {
                return
            }
            var firstException: IOException? = null
            for (child in children) {
                try {
                    // A directory is emptied first because delete is called on it right after. If
                    // emptying it throws, the exception is recorded and that directory is not
                    // deleted, but its siblings are still tried.
                    if (fileSystem.metadata(child).isDirectory) {
                        deleteRecursively(fileSystem, child)
                    }
                    fileSystem.delete(child)
                } catch (e: IOException) {
                    if (firstException == null) {
                        firstException = e
                    }
                }
            }
            // Only the first IOException is rethrown, and later ones are dropped. Exceptions other
            // than IOException escape at once.
            if (firstException != null) {
                throw firstException
            }
        }

        /** Divides [dividend] by [divisor], rounding the result with [mode]. */
        @JvmStatic
        fun divide(dividend: Long, divisor: Long, mode: RoundingMode): Long {
            // A divisor of 0 throws ArithmeticException here. Kotlin division truncates toward
            // zero, so quotient is already the DOWN result and the remainder carries the
            // dividend's sign; every mode below only decides whether to step one unit away from
            // zero.
            val quotient = dividend / divisor
            val remainder = dividend - divisor * quotient
            if (remainder == 0L) {
                return quotient
            }
            // +1 or -1 following the sign of the exact quotient
            val signum = ((dividend xor divisor) shr 63).toInt() or 1
            val increment = when (mode) {
                RoundingMode.UNNECESSARY -> {
                    // The remainder is already known to be non-zero here, so UNNECESSARY always
                    // throws once this point is reached; exact divisions returned earlier.
                    if (remainder != 0L) {
                        throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                    }
                    false
                }
                RoundingMode.DOWN -> false
                RoundingMode.FLOOR -> signum < 0
                RoundingMode.UP -> true
                RoundingMode.CEILING -> signum > 0
                RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                    val absRemainder = Math.abs(remainder)
                    // The remainder is compared with |divisor| - |remainder| instead of being
                    // doubled, which could overflow. A negative result means below half, zero an
                    // exact tie, positive above half.
                    val cmpRemainderToHalfDivisor = absRemainder - (Math.abs(divisor) - absRemainder)
                    if (cmpRemainderToHalfDivisor == 0L) {
                        mode == RoundingMode.HALF_UP || (mode == RoundingMode.HALF_EVEN && (1L and quotient) != 0L)
                    } else {
                        cmpRemainderToHalfDivisor > 0L
                    }
                }
                else -> throw AssertionError()
            }
            // Worked example: divide(-7, 2, mode) has quotient -3, remainder -1, signum -1 and a
            // tie (1 against 2 - 1). DOWN, CEILING and HALF_DOWN give -3; UP, FLOOR and HALF_UP
            // give -4; HALF_EVEN gives -4 because -3 is odd.
            return if (increment) quotient + signum else quotient
        }

        @JvmStatic
        fun componentActivity(context: Context): c.q_2? {
            if (context is c.q_2) {
                return context
            }
            // Wrappers are unwrapped one baseContext at a time until a c.q_2 is found. A context
            // that is neither ends the search with null.
            if (context is ContextWrapper) {
                return componentActivity(context.baseContext)
            }
            return null
        }

        /** Binary greatest common divisor of two non-negative longs. */
        @JvmStatic
        fun gcd(a: Long, b: Long): Long {
            dh.m_2.F(a, "a")
            dh.m_2.F(b, "b")
            // Zero is handled before the loop, which relies on both values being odd after their
            // trailing zeros are stripped. gcd(0, 0) returns 0.
            if (a == 0L) {
                return b
            }
            if (b == 0L) {
                return a
            }
            // Factors of two are removed from both values and restored at the end as the smaller
            // count, since the divisor keeps exactly min(aTwos, bTwos) of them. After the shifts x
            // and y are odd.
            val aTwos = a.countTrailingZeroBits()
            var x = a shr aTwos
            val bTwos = b.countTrailingZeroBits()
            var y = b shr bTwos
            while (x != y) {
                val delta = x - y
                // minDeltaOrZero is delta when x < y and 0 otherwise, taken from the sign bit
                // without a branch. absDelta is then |x - y|, y becomes min(x, y), and x becomes
                // the odd part of the difference, which is even because both values were odd.
                val minDeltaOrZero = (delta shr 63) and delta
                val absDelta = delta - minDeltaOrZero - minDeltaOrZero
                y += minDeltaOrZero
                x = absDelta shr absDelta.countTrailingZeroBits()
            }
            // Worked example: gcd(12, 18) strips two zeros from 12 (x = 3) and one from 18 (y =
            // 9). One step gives y = 3 and x = 6 shr 1 = 3, so the loop stops and 3 shl 1 returns
            // 6.
            return x shl Math.min(aTwos, bTwos)
        }

        @JvmStatic
        fun notSaveableMessage(value: Any?): String {
            return "$value cannot be saved using the current SaveableStateRegistry. The default implementation only supports types which can be stored inside the Bundle. Please consider implementing a custom Saver for this class and pass it to rememberSaveable()."
        }

        @JvmStatic
        fun getCalendarMonthIcon(): w1.f_2 {
            calendarMonthIconCache?.let { return it }
            val builder = w1.e_2("Outlined.CalendarMonth", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = q1.v0_2(q1.w_2.b)
            val path = f8.n_2(4)
            path.q(19.0f, 4.0f)
            path.n(-1.0f)
            path.v(2.0f)
            path.n(-2.0f)
            path.w(2.0f)
            path.m(8.0f)
            path.v(2.0f)
            path.m(6.0f)
            path.w(2.0f)
            path.m(5.0f)
            path.j(3.89f, 4.0f, 3.01f, 4.9f, 3.01f, 6.0f)
            path.o(3.0f, 20.0f)
            path.k(0.0f, 1.1f, 0.89f, 2.0f, 2.0f, 2.0f)
            path.n(14.0f)
            path.k(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
            path.v(6.0f)
            path.j(21.0f, 4.9f, 20.1f, 4.0f, 19.0f, 4.0f)
            path.i()
            path.q(19.0f, 20.0f)
            path.m(5.0f)
            path.v(10.0f)
            path.n(14.0f)
            path.v(20.0f)
            path.i()
            path.q(19.0f, 8.0f)
            path.m(5.0f)
            path.v(6.0f)
            path.n(14.0f)
            path.v(8.0f)
            path.i()
            path.q(9.0f, 14.0f)
            path.m(7.0f)
            path.w(-2.0f)
            path.n(2.0f)
            path.v(14.0f)
            path.i()
            path.q(13.0f, 14.0f)
            path.n(-2.0f)
            path.w(-2.0f)
            path.n(2.0f)
            path.v(14.0f)
            path.i()
            io.ktor.client.request.a_2.x(path, 17.0f, 14.0f, -2.0f, -2.0f)
            path.n(2.0f)
            path.v(14.0f)
            path.i()
            path.q(9.0f, 18.0f)
            path.m(7.0f)
            path.w(-2.0f)
            path.n(2.0f)
            path.v(18.0f)
            path.i()
            io.ktor.client.request.a_2.x(path, 13.0f, 18.0f, -2.0f, -2.0f)
            path.n(2.0f)
            path.v(18.0f)
            path.i()
            path.q(17.0f, 18.0f)
            path.n(-2.0f)
            path.w(-2.0f)
            path.n(2.0f)
            path.v(18.0f)
            path.i()
            w1.e_2.a(builder, path.b, 0, fill)
            return builder.b().also { calendarMonthIconCache = it }
        }

        /** Reads the direct-message gate from the conversation extras, or null when absent. */
        @JvmStatic
        fun parseDmGate(conversation: ConversationMeta): DmGate? {
            val extras = conversation.extras
            // Missing extras or a missing dm_gate object returns null rather than a gate filled
            // with defaults.
            val gate = extras?.optJSONObject("dm_gate") ?: return null
            val array = gate.optJSONArray("allowed_content_types")
            // A missing array gives null, which stays distinct from an array of blank entries,
            // which gives an empty list. Blank entries are dropped.
            val allowedTypes = if (array != null) {
                (0 until array.length()).mapNotNull { index ->
                    array.optString(index).takeUnless { it.isBlank() }
                }
            } else {
                null
            }
            val quota = gate.optJSONObject("quota")
            val unlocked = gate.optBoolean("unlocked", false)
            // Absent flags default to unlocked false, can_send true and greeting_sent false.
            val canSend = gate.optBoolean("can_send", true)
            val code = r0.f_2.x(gate, "code")
            val message = r0.f_2.x(gate, "message")
            val greetingSent = gate.optBoolean("greeting_sent", false)
            // A max_text_length that is zero, negative, absent or JSON null becomes null. optInt
            // returns the fallback 0 for a non-numeric value, which also ends as null.
            val maxTextLength = if (gate.has("max_text_length") && !gate.isNull("max_text_length")) {
                gate.optInt("max_text_length", 0).takeIf { it > 0 }
            } else {
                null
            }
            // remaining is kept as given, including 0 or negative values. It is null only when
            // quota or its remaining key is absent or JSON null.
            val remaining = if (quota != null && quota.has("remaining") && !quota.isNull("remaining")) {
                quota.optInt("remaining")
            } else {
                null
            }
            val suspendedUntil = r0.f_2.x(gate, "suspended_until")
            return DmGate(unlocked, canSend, code, message, greetingSent, allowedTypes, maxTextLength, remaining, suspendedUntil)
        }
    }
}
