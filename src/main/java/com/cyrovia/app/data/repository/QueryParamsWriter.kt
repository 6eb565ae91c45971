/*
 * Fills a JSONObject of request parameters in place; both branches add cursor and limit only when
 * they are non-null.
 */
package com.cyrovia.app.data.repository

import org.json.JSONObject

// mode 0 writes a "range" filter, any other mode a "coach_id" filter.
class QueryParamsWriter(
    private val mode: Int,
    private val limit: Int?,
    private val rangeOrCoachId: String?,
    private val cursor: String?,
) : (JSONObject) -> Unit {
    override fun invoke(params: JSONObject) {
        when (mode) {
            0 -> {
                // Unlike putOpt, put removes any existing range key when the value is null.
                params.put("range", rangeOrCoachId)
                params.putOpt("cursor", cursor)
                params.putOpt("limit", limit)
            }

            else -> {
                params.putOpt("coach_id", rangeOrCoachId)
                params.putOpt("cursor", cursor)
                params.putOpt("limit", limit)
            }
        }
    }
}
