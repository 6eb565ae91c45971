/*
 * Wraps a downstream FlowCollector and, for each upstream value, either emits a transformed value,
 * emits the same value, or drops it. The behavior is fixed by the mode given at construction. Each
 * emit suspends on the downstream emit, so forwarded values keep upstream order. Mode 3 and every
 * mode above 5 apply the same true-only filter.
 */
package app.feedback

import kotlin.math.roundToInt
import kotlinx.coroutines.flow.FlowCollector

/**
 * 按 mode 对上游值做转换或过滤后转发到下游收集器。
 */
class FlowMapCollector(
    val downstream: FlowCollector<Any?>,
    val mode: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                // 从 preferences 快照解析草稿，空草稿转发 null
                val snapshot = value as s4.b_2
                // A missing type stays null, while a missing content or contact becomes an empty
                // string.
                val type = snapshot.c(draftTypeKey) as String?
                val content = (snapshot.c(draftContentKey) as String?).orEmpty()
                val contact = (snapshot.c(draftContactKey) as String?).orEmpty()
                val shots = snapshot.c(draftScreenshotsKey) as String?
                val screenshots = shots?.split('\n')?.filter { it.isNotBlank() } ?: emptyList()
                val draft = FeedbackDraft(type = type, content = content, contact = contact, screenshotUris = screenshots)
                // Whether a draft counts as empty is left entirely to FeedbackDraft.isEmpty.
                val mapped = if (draft.isEmpty()) null else draft
                downstream.emit(mapped)
            }

            1 -> {
                // 解包 DataStore 状态：读取异常直接抛出，只转发数据
                val result = value as o4.c0_2<*>
                // This when covers four result shapes. Throwing from here ends emit, so the error
                // propagates to whoever collects the upstream flow.
                val data = when (result) {
                    is o4.x_2 -> throw result.b
                    is o4.c_2 -> result.b
                    is o4.v_2, is o4.e0_2 -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                }
                downstream.emit(data)
            }
            2 -> {
                // 只转发大于 0 的数值
                val cnt = value as Number
                // toInt truncates, so 0.7 is dropped while 1.2 is forwarded unchanged as 1.2.
                if (cnt.toInt() > 0) downstream.emit(value)
            }
            3 -> {
                // 只转发 true
                val flag = value as Boolean
                if (flag) downstream.emit(value)
            }
            4 -> {
                // 尺寸未指定时取原始尺寸；宽高都不小于 0.5 时换算为像素尺寸，否则不转发
                val boxed = value as p1.f_2
                val size = if (boxed.a == 9205357640488583168L) {
                    e9.h_2.c
                } else {
                    t8.v_2.b
                    // Both dimensions must pass the check, so a 0.4 by 100 value is dropped with
                    // no emission.
                    if (p1.f_2.d(boxed.a) >= 0.5 && p1.f_2.b(boxed.a) >= 0.5) {
                        val w = p1.f_2.d(boxed.a)
                        // A finite width is rounded to the nearest integer, for example 12.5
                        // becomes 13. NaN or an infinite width falls back to e9.b_2.i instead.
                        val width: ch.z_2 = if (!w.isInfinite() && !w.isNaN()) e9.a_2(w.roundToInt())
                        else e9.b_2.i
                        val h = p1.f_2.b(boxed.a)
                        val height: ch.z_2 = if (!h.isInfinite() && !h.isNaN()) e9.a_2(h.roundToInt())
                        else e9.b_2.i
                        e9.h_2(width, height)
                    } else null
                }
                if (size != null) downstream.emit(size)
            }
            5 -> {
                // 由约束换算尺寸：有界的一边取最大值，无界的一边不限定
                val boxed = value as d3.a_2
                t8.v_2.b
                val packed = boxed.a
                // When d3.a_2.k reports true for the packed value, size is null and nothing is
                // emitted.
                val size = if (d3.a_2.k(packed)) null
                    else {
                        // Width and height are decided independently, so one side can be fixed
                        // while the other uses e9.b_2.i.
                        val w: ch.z_2 = if (d3.a_2.d(packed)) {
                            e9.a_2(d3.a_2.h(packed))
                        } else {
                            e9.b_2.i
                        }
                        val h: ch.z_2 = if (d3.a_2.c(packed)) {
                            e9.a_2(d3.a_2.g(packed))
                        } else {
                            e9.b_2.i
                        }
                        e9.h_2(w, h)
                    }
                if (size != null) downstream.emit(size)
            }
            else -> {
                // 只转发 true
                val flag = value as Boolean
                // Same filter as mode 3: false values are swallowed.
                if (flag) downstream.emit(value)
            }
        }
    }
}
