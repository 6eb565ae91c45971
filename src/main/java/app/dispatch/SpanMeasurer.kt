/*
 * measureSpan decides whether the next item fits on the current line, working on sizes packed as
 * two ints: the high 32 bits and the low 32 bits. It recurses onto the next line when the item
 * does not fit. placeItem consumes the resulting ArgsResolver and, when showOverflow is set,
 * builds a SkillLevel from the primary or secondary values of itemSpans.
 */
package app.dispatch

class SpanMeasurer(
    val spanCount: Int,
    val itemSpans: ProfileState,
    val maxSize: Long,
    val spacing: Int,
    val padding: Int
) {
    fun placeItem(
        argsResolver: ArgsResolver,
        flag: Boolean,
        mainAxisSize: Int,
        mainAxisMargin: Int,
        crossAxisMargin: Int,
        spanIndex: Int
    ): SkillLevel? {
        if (argsResolver.showOverflow) {
            val spans = itemSpans
            val spanPosition = when (u.i_2.e(2)) {
                0, 1 -> null
                2, 3 -> {
                    // flag selects the primary values. The secondary measurable is used only when
                    // mainAxisSize >= -1 and mainAxisMargin >= 0; without a measurable, no
                    // SkillLevel is made.
                    val refs = if (flag) spans.primaryMeasurable else {
                        if (mainAxisSize >= -1 && mainAxisMargin >= 0) spans.secondaryMeasurable else null
                    }
                    val pos = if (flag) spans.primarySize else spans.secondarySize
                    val refB = if (flag) spans.primaryPlaceable else spans.secondaryPlaceable
                    if (refs != null) {
                        SkillLevel(refs, refB, pos!!.a)
                    } else null
                }
                else -> throw androidx.fragment.app.d0_2(8)
            }
            if (spanPosition != null) {
                // With mainAxisSize >= 0, span 0 is always placed. Later spans also need spanIndex
                // < spanCount and crossAxisMargin at least the high half of size; a margin of 40
                // against a high half of 30 passes.
                spanPosition.shouldPlace = mainAxisSize >= 0 && (spanIndex == 0 || 
                    (crossAxisMargin - (spanPosition.size shr 32).toInt() >= 0 && spanIndex < spanCount))
                return spanPosition
            }
        }
        return null
    }

    fun measureSpan(
        flag: Boolean,
        index: Int,
        remainingSize: Long,
        nextSize: r.h_2?,
        lineIndex: Int,
        totalCrossAxisSize: Int,
        currentLineCrossAxisSize: Int,
        isWrapping: Boolean,
        isEllipsisWrap: Boolean
    ): ArgsResolver {
        val nextTotalCross = totalCrossAxisSize + currentLineCrossAxisSize
        if (nextSize == null) return ArgsResolver(true, true)
        val packedSize = nextSize.a
        val spans = itemSpans
        
        if (lineIndex >= Int.MAX_VALUE || (remainingSize and 0xFFFFFFFFL).toInt() - (packedSize and 0xFFFFFFFFL).toInt() < 0) {
            return ArgsResolver(true, true)
        }

        val spacingValue = spacing
        val paddingValue = padding
        val maxSizeValue = maxSize
        val count = spanCount

        // A later item that is past spanCount, or whose high half exceeds what is left, is retried
        // as item 0 on the next line. There, the high half is reset from maxSize, the low half is
        // reduced by padding and this line's size, and spacing is taken off the item. Wrapping a
        // second time in a row gives (true, true).
        if (index != 0 && (index >= count || (remainingSize shr 32).toInt() - (packedSize shr 32).toInt() < 0)) {
            if (isWrapping) return ArgsResolver(true, true)
            val wrapped = measureSpan(flag, 0, r.h_2.a(d3.a_2.h(maxSizeValue), (remainingSize and 0xFFFFFFFFL).toInt() - paddingValue - currentLineCrossAxisSize), r.h_2(
                r.h_2.a((packedSize shr 32).toInt() - spacingValue, (packedSize and 0xFFFFFFFFL).toInt())), lineIndex + 1, nextTotalCross, 0, true, false)
            return ArgsResolver(true, wrapped.showOverflow)
        }

        val itemCross = (packedSize and 0xFFFFFFFFL).toInt()
        val max = Math.max(currentLineCrossAxisSize, itemCross)
        val newTotalCross = totalCrossAxisSize + max
        val nextItemSize: r.h_2? = if (isEllipsisWrap) null else spans.overflowSize(lineIndex, newTotalCross, flag)

        // The line is kept when there is no overflow item, or when another item may follow and the
        // item, the spacing and the overflow item all fit. With 100 left, an item of 30, spacing
        // of 8 and an overflow item of 20, the margin is 42, so the result is (false, false).
        if (nextItemSize == null || (index + 1 < count && (remainingSize shr 32).toInt() - (packedSize shr 32).toInt() - spacingValue - (nextItemSize.a shr 32).toInt() >= 0)) {
            return ArgsResolver(false, false)
        }

        if (isEllipsisWrap) return ArgsResolver(true, true)
        
        // The overflow item is then measured alone on the next line with isEllipsisWrap set. That
        // call returns (true, true) when the item's low half exceeds the space left there, and
        // (false, false) otherwise, apart from the case where the line index reaches
        // Int.MAX_VALUE.
        val ellipsisResult = measureSpan(false, 0, r.h_2.a(d3.a_2.h(maxSizeValue), 
            (remainingSize and 0xFFFFFFFFL).toInt() - paddingValue - Math.max(currentLineCrossAxisSize, itemCross)), nextItemSize, lineIndex + 1, newTotalCross, 0, true, true)
        val fits = ellipsisResult.showOverflow
        return ArgsResolver(fits, fits)
    }
}
