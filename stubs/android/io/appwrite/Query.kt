// Stand-in for the Appwrite Android SDK's Query builder (io.appwrite.Query): each query is the JSON string
// {"method": ..., "attribute": ..., "values": [...]} that Appwrite's REST API takes in queries[].
package io.appwrite

import com.google.gson.Gson

object Query {
    private val gson = Gson()

    private fun build(method: String, attribute: String?, values: List<Any?>?): String =
        gson.toJson(linkedMapOf("method" to method, "attribute" to attribute, "values" to values).filterValues { it != null })

    private fun valuesOf(value: Any?): List<Any?> = if (value is List<*>) value.toList() else listOf(value)

    fun equal(attribute: String, value: Any) = build("equal", attribute, valuesOf(value))

    fun notEqual(attribute: String, value: Any) = build("notEqual", attribute, valuesOf(value))

    fun search(attribute: String, value: String) = build("search", attribute, listOf(value))

    fun contains(attribute: String, value: Any) = build("contains", attribute, valuesOf(value))

    fun orderAsc(attribute: String) = build("orderAsc", attribute, null)

    fun orderDesc(attribute: String) = build("orderDesc", attribute, null)

    fun limit(limit: Int) = build("limit", null, listOf(limit))

    fun offset(offset: Int) = build("offset", null, listOf(offset))

    fun cursorAfter(documentId: String) = build("cursorAfter", null, listOf(documentId))
}
