// Stand-in for the Appwrite Android SDK's service base (io.appwrite.services.Service), and the conversion of
// the server's JSON answers into the SDK's models.
package io.appwrite.services

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.appwrite.Client
import io.appwrite.models.Document

abstract class Service(val client: Client)

internal fun JsonElement?.toValue(): Any? = when {
    this == null || isJsonNull -> null
    isJsonObject -> asJsonObject.toMap()
    isJsonArray -> asJsonArray.map { it.toValue() }
    asJsonPrimitive.isBoolean -> asBoolean
    asJsonPrimitive.isNumber -> asNumber.toDouble().let { d ->
        if (d % 1.0 == 0.0 && !asString.contains('.') && !asString.contains('e', true)) asLong else d
    }
    else -> asString
}

internal fun JsonObject.toMap(): Map<String, Any> {
    val map = LinkedHashMap<String, Any>()
    entrySet().forEach { (k, v) -> v.toValue()?.let { map[k] = it } }
    return map
}

internal fun JsonObject.str(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

/**
 * Unlike the SDK, collectionId, databaseId and permissions keep their empty defaults here instead
 * of the answer's values.
 */
internal fun JsonObject.toDocument(): Document<Map<String, Any>> =
    Document(str("\$id"), str("\$createdAt"), str("\$updatedAt"), toMap())
