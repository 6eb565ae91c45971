// Stand-in Appwrite server: the in-memory databases (documents of collections) and the queries that
// Appwrite's REST API takes in queries[] ({"method", "attribute", "values"} JSON strings).
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class AppwriteError(val code: Int, val type: String, message: String) : RuntimeException(message)

class Store(private val realtime: Realtime) {
    /** The ids of the databases that exist (the seed's); any other id is answered as Appwrite answers it. */
    val databases: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val collections = ConcurrentHashMap<String, MutableMap<String, JsonObject>>()
    private val sequence = AtomicLong()

    private fun collection(db: String, coll: String): MutableMap<String, JsonObject> {
        if (db !in databases) throw AppwriteError(404, "database_not_found", "Database not found.")
        // A collection that was never written to is made here, empty, on first use, unlike
        // Appwrite, which answers an unknown collection ID with 404 collection_not_found.
        return collections.computeIfAbsent("$db/$coll") { java.util.Collections.synchronizedMap(LinkedHashMap()) }
    }

    fun documents(db: String, coll: String): List<JsonObject> =
        collection(db, coll).let { synchronized(it) { it.values.map { d -> d.deepCopy() } } }

    fun get(db: String, coll: String, id: String): JsonObject =
        collection(db, coll)[id]?.deepCopy()
            ?: throw AppwriteError(404, "document_not_found", "Document with the requested ID could not be found.")

    fun find(db: String, coll: String, id: String): JsonObject? = collection(db, coll)[id]?.deepCopy()

    fun create(db: String, coll: String, documentId: String?, data: JsonObject, permissions: JsonArray? = null): JsonObject {
        val id = documentId?.takeIf { it.isNotBlank() && it != "unique()" } ?: newId()
        val docs = collection(db, coll)
        val now = Instant.now().toString()
        val doc = JsonObject()
        // Every key not starting with $ is kept whatever its type, with no check against the
        // collection's attributes, unlike Appwrite, which rejects data that breaks the
        // collection's schema with 400 document_invalid_structure.
        data.entrySet().filter { !it.key.startsWith("$") }.forEach { doc.add(it.key, it.value) }
        doc.addProperty("\$id", id)
        doc.addProperty("\$createdAt", data.get("\$createdAt")?.asString ?: now)
        doc.addProperty("\$updatedAt", now)
        doc.add("\$permissions", permissions ?: JsonArray())
        doc.addProperty("\$databaseId", db)
        doc.addProperty("\$collectionId", coll)
        doc.addProperty("\$sequence", sequence.incrementAndGet())
        synchronized(docs) {
            if (docs.containsKey(id)) throw AppwriteError(409, "document_already_exists", "Document with the requested ID already exists.")
            docs[id] = doc
        }
        publish(db, coll, doc, "create")
        return doc.deepCopy()
    }

    fun update(db: String, coll: String, id: String, data: JsonObject?): JsonObject {
        val docs = collection(db, coll)
        val doc = synchronized(docs) {
            val doc = docs[id] ?: throw AppwriteError(404, "document_not_found", "Document with the requested ID could not be found.")
            // The data is merged in with no check against the collection's attributes, which
            // Appwrite does make on update.
            data?.entrySet()?.filter { !it.key.startsWith("$") }?.forEach { doc.add(it.key, it.value) }
            doc.addProperty("\$updatedAt", Instant.now().toString())
            doc.deepCopy()
        }
        publish(db, coll, doc, "update")
        return doc
    }

    fun delete(db: String, coll: String, id: String) {
        val doc = collection(db, coll).remove(id)
            ?: throw AppwriteError(404, "document_not_found", "Document with the requested ID could not be found.")
        publish(db, coll, doc, "delete")
    }

    private fun publish(db: String, coll: String, doc: JsonObject, action: String) {
        val base = "databases.$db.collections.$coll.documents"
        val id = doc.get("\$id").asString
        realtime.publish(
            events = listOf("$base.$id.$action", "$base.*.$action", "databases.*.collections.*.documents.*.$action", "$base.$id", "$base.*"),
            channels = listOf("documents", base, "$base.$id"),
            payload = doc,
        )
    }

    /** Filters, orders and pages the documents of a collection; the total counts every match before paging. */
    fun list(db: String, coll: String, queries: List<String>): Pair<Int, List<JsonObject>> {
        var docs = documents(db, coll)
        val parsed = queries.map { JsonParser.parseString(it).asJsonObject }
        var limit = 25
        var offset = 0
        var cursorAfter: String? = null
        val orders = mutableListOf<Pair<String, Boolean>>()
        for (q in parsed) {
            val method = q.get("method")?.asString ?: continue
            val attribute = q.get("attribute")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
            val values = q.getAsJsonArray("values") ?: JsonArray()
            // select changes nothing here, so every page carries whole documents, unlike Appwrite,
            // which returns only the selected attributes.
            when (method) {
                "limit" -> limit = values[0].asInt
                "offset" -> offset = values[0].asInt
                "cursorAfter" -> cursorAfter = values[0].asString
                "orderAsc" -> orders += attribute to true
                "orderDesc" -> orders += attribute to false
                "select" -> {}
                else -> docs = docs.filter { matches(method, it.get(attribute), values) }
            }
        }
        val comparator = orders.fold(compareBy<JsonObject> { 0 }) { acc, (attr, asc) ->
            acc.then(Comparator { a, b -> compareValues(a.get(attr), b.get(attr)).let { if (asc) it else -it } })
        }.thenBy { it.get("\$sequence")?.asLong ?: 0L }
        docs = docs.sortedWith(comparator)
        val total = docs.size
        cursorAfter?.let { cursor ->
            val index = docs.indexOfFirst { it.get("\$id").asString == cursor }
            // As Appwrite does, the cursor may name a document of the collection that the filters leave out (one
            // just updated out of them): the page then starts after its place in the order.
            docs = if (index >= 0) docs.drop(index + 1) else {
                val at = documents(db, coll).firstOrNull { it.get("\$id").asString == cursor }
                    ?: throw AppwriteError(400, "document_not_found", "Document '$cursor' for the 'cursor' value not found.")
                docs.filter { comparator.compare(it, at) > 0 }
            }
        }
        return total to docs.drop(offset).take(limit)
    }

    private fun matches(method: String, value: JsonElement?, values: JsonArray): Boolean {
        val present = value != null && !value.isJsonNull
        val items: List<JsonElement> = if (value != null && value.isJsonArray) value.asJsonArray.toList() else listOfNotNull(value)
        // search matches when each whitespace-separated word of the query occurs, ignoring case,
        // anywhere in the value, with no index needed, unlike Appwrite, which needs a fulltext
        // index on the attribute and searches through that index.
        return when (method) {
            "equal" -> values.any { v -> items.any { compareValues(it, v) == 0 } }
            "notEqual" -> values.none { v -> items.any { compareValues(it, v) == 0 } }
            "lessThan" -> present && compareValues(value, values[0]) < 0
            "lessThanEqual" -> present && compareValues(value, values[0]) <= 0
            "greaterThan" -> present && compareValues(value, values[0]) > 0
            "greaterThanEqual" -> present && compareValues(value, values[0]) >= 0
            "between" -> present && compareValues(value, values[0]) >= 0 && compareValues(value, values[1]) <= 0
            "isNull" -> !present
            "isNotNull" -> present
            "startsWith" -> present && text(value).startsWith(text(values[0]))
            "endsWith" -> present && text(value).endsWith(text(values[0]))
            "search" -> present && text(values[0]).lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
                .all { word -> text(value).lowercase().contains(word) }
            "contains" -> if (value != null && value.isJsonArray) {
                values.any { v -> items.any { compareValues(it, v) == 0 } }
            } else {
                present && values.any { text(value).contains(text(it)) }
            }
            else -> throw AppwriteError(400, "general_query_invalid", "Invalid query method: $method")
        }
    }

    private fun text(e: JsonElement?): String = if (e == null || e.isJsonNull) "" else if (e.isJsonPrimitive) e.asString else e.toString()

    private fun compareValues(a: JsonElement?, b: JsonElement?): Int {
        val an = a == null || a.isJsonNull
        val bn = b == null || b.isJsonNull
        if (an || bn) return if (an && bn) 0 else if (an) -1 else 1
        val pa = a as? JsonPrimitive
        val pb = b as? JsonPrimitive
        if (pa != null && pb != null) {
            if (pa.isNumber && pb.isNumber) return pa.asDouble.compareTo(pb.asDouble)
            if (pa.isBoolean && pb.isBoolean) return pa.asBoolean.compareTo(pb.asBoolean)
            if (pa.isNumber && pb.isString) pb.asString.toDoubleOrNull()?.let { return pa.asDouble.compareTo(it) }
            if (pa.isString && pb.isNumber) pa.asString.toDoubleOrNull()?.let { return it.compareTo(pb.asDouble) }
        }
        return text(a).compareTo(text(b))
    }

    companion object {
        private val random = java.security.SecureRandom()

        fun newId(): String {
            val millis = System.currentTimeMillis()
            val head = java.lang.Long.toHexString(millis / 1000) + java.lang.Long.toHexString(millis % 1000).padStart(5, '0')
            return head + (head.length until 20).joinToString("") { "0123456789abcdef"[random.nextInt(16)].toString() }
        }

        /** A document without the server's bookkeeping fields, as the REST API answers it. */
        fun public(doc: JsonObject): JsonObject = doc.deepCopy().apply { remove("\$sequence") }
    }
}
