/*
 * Turns a stored training-plan JSON string into a ParsedPlan, tolerating missing and mistyped
 * fields. parseTrainingPlan walks the weeks and their days and fills the plan's top fields. Three
 * private helpers turn arrays into object lists, values into optional text and arrays or single
 * values into string lists, dropping blanks and non-object entries.
 */
package com.cyrovia.app.data.repository

import app.cyrovia.ui.ParsedDayPlan
import app.cyrovia.ui.ParsedFocusArea
import app.cyrovia.ui.ParsedPlan
import app.cyrovia.ui.ParsedWeekPlan
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads a plan's JSON body (title, summary, focusAreas, weeklyPlan with its days, metricsToTrack, safety), as
 * TrainingPlanBuilder writes it; null for a missing or unreadable body.
 */
fun parseTrainingPlan(planJson: String?): ParsedPlan? {
    if (planJson.isNullOrBlank()) return null
    // Malformed JSON yields null instead of throwing.
    val root = runCatching { JSONObject(planJson) }.getOrNull() ?: return null
    // Missing numbers fall back to position: the third week with no "week" field becomes week 3. A
    // day's duration falls back to sessionMinutes, then to 0. A drill is either an object's name
    // or a plain non-blank string.
    val weeks = root.optJSONArray("weeklyPlan").objects().mapIndexed { index, week ->
        ParsedWeekPlan(
            week.optInt("week", index + 1),
            week.text("theme"),
            week.optJSONArray("days").objects().mapIndexed { dayIndex, day ->
                ParsedDayPlan(
                    day.optInt("day", dayIndex + 1),
                    day.optInt("durationMinutes", day.optInt("sessionMinutes")),
                    day.strings("warmup"),
                    day.optJSONArray("drills").let { drills ->
                        (0 until (drills?.length() ?: 0)).mapNotNull { i ->
                            drills!!.optJSONObject(i)?.text("name") ?: drills.optString(i).takeIf { it.isNotBlank() }
                        }
                    },
                    day.text("conditioning"),
                    day.strings("cooldown"),
                    day.text("notes"),
                )
            },
        )
    }
    // Safety given as an array is joined line by line, so ["a","b"] becomes "a\nb"; otherwise it
    // is read as plain text.
    return ParsedPlan(
        root.text("title"),
        root.text("summary"),
        root.optJSONArray("focusAreas").objects().mapNotNull { area ->
            area.text("name")?.let { ParsedFocusArea(it, area.text("reason"), area.text("goal")) }
        },
        weeks,
        root.strings("metricsToTrack"),
        root.optJSONArray("safety")?.let { (0 until it.length()).map(it::optString).joinToString("\n") } ?: root.text("safety"),
    )
}

/**
 * A null array gives an empty list, and entries that aren't objects are skipped.
 */
private fun JSONArray?.objects(): List<JSONObject> =
    if (this == null) emptyList() else (0 until length()).mapNotNull { optJSONObject(it) }

/**
 * A JSON null, a missing key or blank text all give null.
 */
private fun JSONObject.text(name: String): String? =
    if (isNull(name)) null else optString(name).takeIf { it.isNotBlank() }

/**
 * A single string becomes a one-item list, so "jog" and ["jog"] read alike; blank items are
 * dropped.
 */
private fun JSONObject.strings(name: String): List<String> {
    val array = optJSONArray(name) ?: return listOfNotNull(text(name))
    return (0 until array.length()).map { array.optString(it) }.filter { it.isNotBlank() }
}
