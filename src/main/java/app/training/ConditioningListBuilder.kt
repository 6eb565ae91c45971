/*
 * Writes a short list of conditioning exercises into a JSON array. It picks one fixed list by
 * session length, then by whether any focus belongs to the Serve family.
 */
package app.training

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive

/**
 * [ConditioningListBuilder] — 每日专项体能数组建造者。
 *
 *  - focusAreas: 训练重点列表
 *  - durationMinutes: 时长（分钟）
 */
internal class ConditioningListBuilder(
    private val focusAreas: List<FocusArea>,
    private val durationMinutes: Int
) : (JsonArrayBuilder) -> Unit {

    // 短时训练用低强度动作；有发球类重点时用转髋/抗旋转动作，否则用步法冲刺
    override fun invoke(arr: JsonArrayBuilder) {
        // Exactly 30 minutes still counts as short, and this branch wins even when a Serve focus
        // is present.
        val items = if (durationMinutes <= 30)
            listOf("低强度分腿垫步 3组20秒")
        else if (focusAreas.any { it.family == "Serve" })
            listOf("药球替代式转髋动作 3组8次", "核心抗旋转支撑 3组20秒")
        else
            listOf("侧向交叉步 4组20秒", "击球后回位冲刺 4组15秒")

        for (item in items) arr.add(JsonPrimitive(item))
    }
}
