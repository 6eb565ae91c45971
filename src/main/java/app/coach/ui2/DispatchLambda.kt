/*
 * Holds two integers and dispatches on id to apply them as an hour and minute, or as a width and
 * height, to whatever value it receives. The cast fails if the value's type does not match the id.
 */
package app.coach.ui2

import java.time.Instant
import java.time.ZoneId
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class DispatchLambda(
    private val first: Int,
    private val second: Int,
    private val id: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
        override fun invoke(value: Any?): Any? { return when(id) {
                    0 -> { (value as SeriesForm).copy(startHour = first, startMinute = second) }
                    1 -> { (value as SessionUpdateDraft).copy(hour = first, minute = second) }
                    // Mutates the builder in place instead of copying it, so it returns Unit
                    // rather than a new value.
                    2 -> {
                        val builder = value as MediaBuilder
                        builder.size = FixedSizeProvider(Size2(PixelDimension(first), PixelDimension(second)))
                        builder.resetResolvedValues()
                        Unit
                    }
                    else -> {
                        val form = value as CreateMatchForm
                        val zone = ZoneId.systemDefault()
                        // Keeps the local date in the system zone and replaces only the time. For
                        // example, a start of 09:30 with first 14 and second 0 becomes 14:00 on
                        // the same date.
                        form.copy(startMillis = Instant.ofEpochMilli(form.startMillis).atZone(zone).toLocalDate().atTime(first, second).atZone(zone).toInstant().toEpochMilli())
                    }
                } }
    }
