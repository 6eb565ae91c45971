/*
 * Fills a JSONObject with two id fields whose keys depend on variant, so it can be passed wherever
 * a (JSONObject) -> Unit body builder is expected.
 */
package com.cyrovia.app.data.repository

import org.json.JSONObject

class JsonBodyWriter(
    private val primaryValue: String,
    private val secondaryValue: String?,
    private val variant: Int,
) : (JSONObject) -> Unit {
    override fun invoke(builder: JSONObject) {
        val stateVariant = this.variant
        val primaryArg = this.primaryValue
        val secondaryArg = this.secondaryValue
        when (stateVariant) {
            0 -> {
                // putOpt leaves cursor out when secondaryArg is null.
                builder.put("coach_id", primaryArg).putOpt("cursor", secondaryArg)
            }
            1 -> {
                // put with a null student id removes the key instead of storing null.
                builder.put("series_id", primaryArg).put("student_id", secondaryArg)
            }
            2 -> {
                // A blank reason is left out
                val reasonValue = secondaryArg?.trim()?.takeIf { it.isNotEmpty() }
                // For example "  late  " becomes "late", while "   " or null omits reason.
                builder.put("match_id", primaryArg).putOpt("reason", reasonValue)
            }
            3 -> {
                builder.put("match_id", primaryArg).put("student_id", secondaryArg)
            }
            else -> {
                builder.put("from_student_id", primaryArg).put("into_student_id", secondaryArg)
            }
        }
    }
}
