/*
 * Builds a training plan from clamped inputs and user-picked focus areas, using only the in-memory
 * tables declared below. generatePlan maps each raw focus name to a family, looks up that family's
 * label, goal and drills, then builds a week-by-week JSON plan and a separate JSON summary. Both
 * are returned as strings inside a TrainingPlanDraft. The tables are read-only and shared by every
 * call. Their keys must match the family names made during normalization, and "General" is the
 * fallback entry each lookup depends on.
 */
package app.training

import kotlin.math.max
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

object TrainingPlanBuilder {
    fun generatePlan(weeks: Int, daysPerWeek: Int, sessionMinutes: Int, focusAreas: List<String>): TrainingPlanDraft {
        // Out-of-range inputs are clamped rather than rejected, so weeks 0 becomes 1 and weeks 20
        // becomes 12; every loop below therefore runs at least once.
        val safeWeeks = weeks.coerceIn(1, 12)
        val safeDays = daysPerWeek.coerceIn(1, 7)
        val safeMinutes = sessionMinutes.coerceIn(15, 180)
        // Matching is exact and case-sensitive after trimming, and "Stamina" merges into
        // "Conditioning". "General" is kept only when nothing else survives, and distinct keeps
        // the first occurrence: [" Serve", "Stamina", "Conditioning", "x"] gives ["Serve",
        // "Conditioning"], while [] or ["x"] gives ["General"].
        val normalized = focusAreas.map { raw ->
            when (raw.trim()) {
                "Forehand", "Backhand", "Serve", "Volley", "Smash", "Footwork" -> raw.trim()
                "Stamina", "Conditioning" -> "Conditioning"
                else -> "General"
            }
        }.distinct().filter { it != "General" }.ifEmpty { listOf("General") }
        // Every family has a label, but "Smash" has no description, so its goal falls back to the
        // General text.
        val focusList = normalized.map { family ->
            FocusArea(
                family = family,
                name = focusLabels[family] ?: focusLabels.getValue("General"),
                goal = focusDescriptions[family] ?: focusDescriptions.getValue("General"),
            )
        }
        // For example, 4 weeks with Serve and Footwork gives "4周发球与步伐提升计划".
        val title = "${safeWeeks}周${focusList.joinToString("与") { it.name }}提升计划"
        // Three base metrics, plus one more for each of Serve, Footwork or Conditioning that was
        // selected. The same list feeds every week's evaluation object and metricsToTrack.
        val metricTargets = buildList {
            add("每组连续进区次数")
            add("非受迫失误次数")
            add("击球后能否稳定回位")
            if (focusList.any { it.family == "Serve" }) add("一发进区率和二发落点")
            if (focusList.any { it.family == "Footwork" }) add("分腿垫步是否每球都完成")
            if (focusList.any { it.family == "Conditioning" }) add("组末动作是否明显变形")
        }

        val sessions = buildJsonArray {
            for (week in 1..safeWeeks) {
                // Week themes cycle through coachingTips, so with four tips week 5 reuses the
                // first one.
                val progression = coachingTips[(week - 1) % coachingTips.size]
                val drills = buildJsonArray {
                    repeat(safeDays) { i ->
                        val focus = focusList[i % focusList.size]
                        val dayDrills = drillsFor(focus.family)
                        // Drill count by length: 30 minutes gives 2, 60 gives 3, 90 gives 4.
                        // take() below caps this at the drills available, so Serve, which has one
                        // drill, always yields one.
                        val exerciseCount = when {
                            safeMinutes < 45 -> 2
                            safeMinutes < 75 -> 3
                            else -> 4
                        }
                        add(buildJsonObject {
                            put("day", JsonPrimitive(i + 1))
                            put("focus", JsonPrimitive(focus.name))
                            putJsonArray("structure") {
                                add(JsonPrimitive("热身 8-12 分钟：慢跑、关节、正反挥、轻发球集合"))
                                // Specialty time is session minutes minus 25, with a floor of 20.
                                // For example, 15 gives 20 and 60 gives 35.
                                add(JsonPrimitive("专项 ${max(20, safeMinutes - 25)} 分钟：${dayDrills.take(exerciseCount).joinToString("、") { it.name }}"))
                                add(JsonPrimitive("体能或实战 12-16 分钟：围绕${focus.name}加入移动后完成，不在高疲劳下硬打"))
                                add(JsonPrimitive("放松 5-8 分钟：拉伸、补水、记录状态"))
                            }
                            putJsonArray("drills") {
                                dayDrills.take(exerciseCount).forEach { drill ->
                                    add(buildJsonObject {
                                        put("name", JsonPrimitive(drill.name))
                                        put("sets", JsonPrimitive(drill.sets))
                                        put("repsOrTime", JsonPrimitive(drill.reps))
                                        putJsonArray("cues") {
                                            drill.cues.forEach { add(JsonPrimitive(it)) }
                                        }
                                        put("rest", JsonPrimitive(drill.rest))
                                    })
                                }
                            }
                            putJsonArray("completionChecks") {
                                listOf(
                                    "今天的${focus.name}训练是否完成核心组别",
                                    "是否有痛感或明显动作变形",
                                    "若参加实战，是否写下重复出现的失误球",
                                ).forEach { add(JsonPrimitive(it)) }
                            }
                            // The higher RPE range applies only to the last day of each week, and
                            // only when sessions are 75 minutes or longer.
                            put("rpeTarget", JsonPrimitive(if (safeMinutes >= 75 && i == safeDays - 1) "6-7/10" else "5-7/10"))
                        })
                    }
                }
                add(buildJsonObject {
                    put("week", JsonPrimitive(week))
                    put("theme", JsonPrimitive("$progression：${focusList.joinToString(" / ") { it.name }}"))
                    put("days", drills)
                    putJsonObject("evaluation") {
                        // The metric strings themselves become the JSON keys, and all of them
                        // share one target text.
                        metricTargets.forEach { put(it, JsonPrimitive("高于上一练习周或达到组内目标")) }
                    }
                })
            }
        }

        val safety = buildJsonArray {
            add("任何动作出现疼痛时立即降强度或停止该组。")
            add("每组之间按计划休息，质量下降时优先减量而不是硬撑。")
            // The hydration note is added only for sessions of 90 minutes or more.
            if (safeMinutes >= 90) add("长课时每30分钟补水并安排至少3分钟主动恢复。")
        }
        // The plan and the summary carry the same status and engineVersion values.
        val plan = buildJsonObject {
            put("status", JsonPrimitive("done"))
            put("engineVersion", JsonPrimitive("local-rules-v1"))
            put("title", JsonPrimitive(title))
            put("summary", JsonPrimitive("接下来 ${safeWeeks} 周，每周 ${safeDays} 次、每次约 ${safeMinutes} 分钟，围绕${focusList.joinToString("、") { it.name }}安排训练。每次课都有热身、专项、体能和放松，完成后记得回来打卡。"))
            putJsonArray("focusAreas") {
                focusList.forEach { focus ->
                    add(buildJsonObject {
                        put("name", JsonPrimitive(focus.name))
                        put("reason", JsonPrimitive("你把${focus.name}选为本期训练重点。"))
                        put("goal", JsonPrimitive(focus.goal))
                    })
                }
            }
            put("weeklyPlan", sessions)
            putJsonArray("metricsToTrack") {
                metricTargets.forEach { add(JsonPrimitive(it)) }
            }
            put("safety", safety)
        }
        val summary = buildJsonObject {
            put("status", JsonPrimitive("done"))
            put("engineVersion", JsonPrimitive("local-rules-v1"))
            put("source", JsonPrimitive("user_selected_focus"))
            putJsonArray("focus") { focusList.forEach { add(JsonPrimitive(it.name)) } }
            put("weeks", JsonPrimitive(safeWeeks))
            put("daysPerWeek", JsonPrimitive(safeDays))
            put("sessionMinutes", JsonPrimitive(safeMinutes))
            // Total sessions uses the clamped values, so 4 weeks at 3 days gives 12.
            put("totalSessions", JsonPrimitive(safeWeeks * safeDays))
        }
        // Both JSON objects are serialized with toString. The focus list holds display labels
        // rather than family keys.
        return TrainingPlanDraft(title, ArrayList(focusList.map { it.name }), safeWeeks, safeDays, safeMinutes, plan.toString(), summary.toString())
    }

    /**
     * Any family without its own drill list falls back to the General drills.
     */
    fun drillsFor(focus: String): List<Drill> = focusDrills[focus] ?: focusDrills.getValue("General")

    /**
     * No "Smash" entry exists here, so generatePlan uses the General goal for it.
     */
    val focusDescriptions = mapOf(
        "Forehand" to "把正手落点和深度稳定下来，先求稳定再求速度。",
        "Backhand" to "让反手在中速多拍里不掉链子，过网高度优先。",
        "Serve" to "提高一发进区率，并把二发落点控制在预期区域。",
        "Volley" to "缩短引拍、迎前封堵，把网前球处理得更果断。",
        "Footwork" to "每次击球前完成分腿垫步，击球后能稳定回位。",
        "Conditioning" to "在多拍和折返中保持动作不变形，延长有效训练时长。",
        "General" to "先建立稳定节奏，再逐步增加速度和难度。",
    )

    val focusLabels = mapOf(
        "Forehand" to "正手",
        "Backhand" to "反手",
        "Serve" to "发球",
        "Volley" to "截击",
        "Smash" to "扣杀",
        "Footwork" to "步伐",
        "Conditioning" to "体能",
        "General" to "综合",
    )

    /**
     * List order matters, because generatePlan takes only the first exerciseCount drills of each
     * family.
     */
    val focusDrills = mapOf(
        "Forehand" to listOf(
            Drill("正手斜线稳定深度", "4组", "每组12球", listOf("目标放在对方发球线后两米", "每组记录连续进区数量", "失误后先降速再恢复节奏"), "50秒"),
            Drill("正手直线控制", "3组", "每组10球", listOf("拍面保持稳定穿过击球点", "出球高度越过球网一米以上", "随挥方向指向目标区域"), "50秒"),
        ),
        "Backhand" to listOf(
            Drill("反手斜线高过网", "4组", "每组12球", listOf("优先保证过网高度", "拍面略微关闭并向前送", "记录每组深区命中数"), "50秒"),
            Drill("反手中速多拍", "3组", "连续8拍", listOf("速度控制在七成", "每拍恢复到准备位", "失去平衡就重新开始计数"), "60秒"),
        ),
        "Serve" to listOf(
            Drill("二区落点发球", "4组", "每组8球", listOf("一区外角和内角交替", "二区外角和追身交替", "每组记录目标命中数"), "60秒"),
        ),
        "Volley" to listOf(
            Drill("截击小引拍封堵", "4组", "每组12球", listOf("拍头保持在手腕前方", "身体向球迎上去", "击球后拍面停在目标方向"), "45秒"),
            Drill("网前分腿垫步截击", "3组", "每组10球", listOf("对方击球瞬间完成分腿", "第一步小而快", "截击后立刻恢复拍头高度"), "50秒"),
        ),
        "Smash" to listOf(
            Drill("高压侧身找球", "4组", "每组8球", listOf("先侧身后退，不要正面倒退", "非持拍手指向球", "击球点保持在头顶前方"), "60秒"),
        ),
        "Footwork" to listOf(
            Drill("分腿垫步到击球位", "4组", "每组30秒", listOf("每次启动前先分腿", "第一步短促有方向", "到位后保持可击球姿态"), "40秒"),
        ),
        "Conditioning" to listOf(
            Drill("侧向交叉步折返", "4组", "每组20秒", listOf("身体保持低重心", "转向时脚掌先落地", "每组之间原地调整呼吸"), "40秒"),
            Drill("击球后回位冲刺", "4组", "每组15秒", listOf("每次冲刺回到中点再停", "落地缓冲不要锁死膝盖", "速度下降明显时结束该组"), "45秒"),
        ),
        "General" to listOf(
            Drill("多拍节奏稳定", "4组", "连续10拍", listOf("速度控制在七成", "每拍回到准备位", "连续完成后再提高落点要求"), "60秒"),
            Drill("目标区控制", "3组", "每组12球", listOf("先打大目标区", "命中率超过七成再缩小目标", "每组记录命中和非受迫失误"), "50秒"),
        ),
    )

    /**
     * Indexed by week modulo the list size, so adding entries lengthens the theme cycle.
     */
    val coachingTips = listOf(
        "建立击球节奏与动作基线",
        "打磨主线技术细节",
        "加入移动与节奏变化",
        "实战化巩固与复测",
    )
}
