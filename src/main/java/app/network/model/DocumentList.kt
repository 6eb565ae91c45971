/*
 * Serializable document listing: a total count plus documents kept as untyped JSON objects.
 */
package app.network.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class DocumentList(
    val total: Int,
    val documents: List<JsonObject>)
