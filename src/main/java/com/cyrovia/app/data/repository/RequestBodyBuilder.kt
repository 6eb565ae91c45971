/*
 * Fills a caller-supplied JSONObject with one of two request shapes. The shape is chosen by which
 * public constructor was used, and argument order decides it: id first gives the series form, list
 * first gives the attendance form.
 */
package com.cyrovia.app.data.repository

import app.coach.AttendanceMark
import org.json.JSONArray
import org.json.JSONObject

internal class RequestBodyBuilder private constructor(
    private val kind: Int,
    private val entries: List<Any?>,
    private val id: String,
) : (org.json.JSONObject) -> Unit {

    /** Builds a body with `series_id` and `student_ids`. */
    constructor(id: String, entries: List<Any?>) : this(1, entries, id)

    /** Builds a body with `match_id` and attendance `items`. */
    constructor(entries: List<Any?>, id: String) : this(0, entries, id)

    override fun invoke(body: JSONObject) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val arr = org.json.JSONArray().apply { (entries as List<AttendanceMark>).forEach { mark -> put(org.json.JSONObject().put("student_id", mark.studentId).put("status", mark.status)) } }
                body.put("match_id", id)
                body.put("items", arr)
            }
            else -> {
                body.put("series_id", id)
                body.put("student_ids", org.json.JSONArray(entries))
            }
        }
    }
}
