package app.callbacks

import app.coach.ui2.SeriesForm
import app.coach.ui2.SessionUpdateDraft
import app.feature.coachui.EmptyScreen
import app.feature.match.BookingHelper
import app.feature.match.CreateMatchForm
import app.feed.action.k1_2
import app.feed.action.w0_2
import app.feed.action.z0_2
import com.cyrovia.app.data.repository.AppHelpers
import d0.q_2
import h1.t_2
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive
import o1.d_2
import o1.r_2
import p2.s_2
import p2.u_2

/**
 * Shared callback whose behaviour is picked by [mode]; [offset] is the captured value
 * each branch works with.
 */
class TrainingStepMapper(private val offset: Int, private val mode: Int) : (Any?) -> Any? {
    /**
     * Dispatches on mode, with a branch for each code from 0 to 17 and a fallback for any other
     * value. Each branch casts input to the type it expects, so a mismatched input throws
     * ClassCastException. Branches that only have side effects return Unit.
     */
    override fun invoke(input: Any?): Any = when (mode) {
        0 -> {
            val scope = input as w0_2
            val snapshot = t_2.c()
            val readObserver = snapshot?.f()
            t_2.f(snapshot, t_2.d(snapshot), readObserver)
            // queue a request for each of the two items starting at offset
            for (i in 0 until 2) {
                // Example: with offset 4, the indices visited are 4 and 5.
                val index = offset + i
                val constraints = z0_2.a
                val state = scope.b
                val provider = state.c
                // When the provider is null, nothing is added for that index, so the list grows by
                // zero to two entries.
                if (provider != null) {
                    scope.a.add(k1_2(provider, index, constraints, state.b))
                }
            }
            Unit
        }
        // Returns the field minus offset, for example 10 with offset 3 gives 7.
        1 -> (input as q_2).a - offset
        2 -> {
            val sem = input as u_2
            s_2.e(sem, "跳过 $offset")
            Unit
        }
        3 -> {
            (input as Number).toInt()
            offset
        }
        4 -> {
            (input as Number).toInt()
            offset * 2
        }
        // A null result is replaced by false, so this branch never returns null; mode 15 behaves
        // the same way.
        5 -> d_2.B(input as r_2, offset) ?: false
        // Multiplies the lookup for the input by offset; mode 7 returns the same product negated.
        6 -> EmptyScreen.getMaxData((input as Number).toInt()) * offset
        7 -> -EmptyScreen.getMaxData((input as Number).toInt()) * offset
        // Offset is passed through AppHelpers.coerceInInt with bounds 30 and 240 before it is
        // stored; modes 9 to 13 do the same with their own bounds.
        8 -> (input as SeriesForm).copy(durationMin = AppHelpers.coerceInInt(offset, 30, 240))
        9 -> (input as SeriesForm).copy(leaveCutoffHours = AppHelpers.coerceInInt(offset, 0, 48))
        10 -> (input as SeriesForm).copy(lessonCost = AppHelpers.coerceInInt(offset, 0, 4))
        11 -> (input as SeriesForm).copy(cancelWindowHours = AppHelpers.coerceInInt(offset, 0, 72))
        12 -> (input as SeriesForm).copy(seats = AppHelpers.coerceInInt(offset, 1, 19))
        13 -> (input as SessionUpdateDraft).copy(durationMin = AppHelpers.coerceInInt(offset, 30, 240))
        14 -> {
            val builder = input as JsonArrayBuilder
            // the third step is only added for sessions longer than 45 minutes
            val text = buildList {
                add("\u52a8\u6001\u5f00\u5408\u6b65\u4e0e\u80a9\u9acb\u73af\u7ed5 3\u5206\u949f")
                add("\u5c0f\u573a\u5730\u5bf9\u62c9\u6216\u539f\u5730\u98a0\u7403\u627e\u8282\u594f 5\u5206\u949f")
                // An offset of 45 keeps two entries, while 46 adds the third.
                if (offset > 45) {
                    add("\u5206\u817f\u57ab\u6b65\u5230\u51fb\u7403\u4f4d 2\u7ec430\u79d2")
                }
            }
            // Lines are appended in list order after anything the builder already holds.
            for (line in text) {
                builder.add(JsonPrimitive(line))
            }
            Unit
        }
        15 -> d_2.B(input as r_2, offset) ?: false
        16 -> {
            (input as Number).toInt()
            offset
        }
        // Stores offset as the duration directly, with no bounds, unlike modes 8 and 13.
        17 -> (input as CreateMatchForm).copy(durationMinutes = offset)
        else -> {
            val form = input as CreateMatchForm
            // Capacity is raised by offset times the kind's dbRawBytes before rounding, for
            // example capacity 8, offset 2 and factor 2 pass 12 to roundCount.
            val size = BookingHelper.roundCount(form.capacity + offset * form.kind.dbRawBytes, form.kind)
            // Court numbers are refit to the unit count of the new size, so capacity and courts
            // change together in one copy.
            form.copy(
                capacity = size,
                courtNumbers = BookingHelper.fitToSize(BookingHelper.countUnits(size, form.kind), form.courtNumbers)
            )
        }
    }

    /**
     * Creates a mode 0 instance with the given offset; screen is not stored.
     */
    constructor(screen: ScreenHolder, offset: Int) : this(offset, 0)
}
