/*
 * Builds a training plan's JSON array in one of two modes. Mode 1 writes one object per day, from
 * 1 to day. Each of those objects fills its drills array with a nested mode-0 instance of this
 * class. Mode 0 picks up to sets distinct drills and writes each one as an object.
 */
package app.training

import app.callbacks.IntSwitchLambda
import app.callbacks2.SwitchLambda2
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * [DaySessionBuilder] — 训练计划的 JSON 数组建造者。
 *
 *  - mode == 0 → 写入 drills 列表（动作清单）
 *  - mode == 1 → 写入每日的 warmup/drills/conditioning/cooldown/notes
 */
internal class DaySessionBuilder(
    private val mode: Int,
    private val day: Int,
    private val drills: List<FocusArea>,
    private val fatigue: Int,
    private val intensity: Int
) : (JsonArrayBuilder) -> Unit {

    override fun invoke(arr: JsonArrayBuilder) {
        if (mode == 0) {
            // Mode 0 needs fatigue of at least 1 and a non-empty drills list. Otherwise an index
            // goes negative or the modulo divides by zero.
            val localDay = day - 1
            val fatigueIdx = fatigue - 1
            val sets = if (intensity <= 30) 2 else if (intensity <= 60) 3 else 4
            // The two focuses are neighbours in the rotation: with fatigue 1 and three focuses, f1
            // is drills[0] and f2 is drills[1].
            val f1 = drills[fatigueIdx % drills.size]
            val f2 = drills[fatigue % drills.size]

            val candidates = buildList<Drill> {
                addAll(UiUtils.drillsFor(f1.family))
                addAll(UiUtils.drillsFor(f2.family))
                addAll(UiUtils.drillsFor("Footwork"))
                addAll(UiUtils.drillsFor("General"))
            }
            val picked    = mutableListOf<Drill>()
            var idx = 0
            // 从偏移位置起轮流取候选动作，跳过同名动作，最多遍历一轮
            while (idx < candidates.size && picked.size < sets) {
                // Example: day 2, fatigue 1 and intensity 45 give 3 sets and a start offset of 1,
                // so candidates 1, 2 and 3 are tried first.
                val drill = candidates[(idx + localDay + fatigueIdx) % candidates.size]
                // Drills with the same name are skipped and only one pass is made, so fewer than
                // sets drills can be written.
                if (picked.none { it.name == drill.name }) picked += drill
                idx++
            }
            picked.forEach { entity ->
                val obj = buildJsonObject {
                    put("name", JsonPrimitive(entity.name))
                    put("sets", JsonPrimitive(entity.sets))
                    put("reps", JsonPrimitive(entity.reps))
                    put("rest", JsonPrimitive(entity.rest))
                    putJsonArray("cues", SwitchLambda2(17, entity) as (JsonArrayBuilder) -> Unit)
                }
                arr.add(obj)
            }
        } else {
            var d = 1
            // If day is 0 or less, the array stays empty.
            while (d <= day) {
                val dayF = drills[(d - 1) % drills.size]
                val obj = buildJsonObject {
                    put("day", d)
                    put("durationMinutes", fatigue)
                    putJsonArray("warmup", IntSwitchLambda(fatigue, 14))
                    putJsonArray("drills", DaySessionBuilder(0, intensity, drills, d, fatigue))
                    putJsonArray("conditioning", ConditioningListBuilder(drills, fatigue))
                    putJsonArray("cooldown", StretchListBuilder)
                    putJsonArray("notes", SwitchLambda2(18, dayF))
                }
                arr.add(obj)
                d++
            }
        }
    }
}
