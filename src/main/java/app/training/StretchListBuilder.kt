/*
 * Appends the same two cooldown stretches, in a fixed order, to any array it is given; as a
 * singleton it keeps no state.
 */
package app.training

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive

/**
 * 收尾拉伸：把拉伸动作逐条追加到 JsonArrayBuilder。
 */
object StretchListBuilder : (JsonArrayBuilder) -> Unit {

    override fun invoke(arr: JsonArrayBuilder) {
        val stretches = buildList<String> {
            add("前臂和肩后侧拉伸 2分钟")
            add("髋屈肌和小腿放松 2分钟")
        }
        for (item in stretches) arr.add(JsonPrimitive(item))
    }
}
