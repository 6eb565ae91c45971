/*
 * Turns push data into a launch of MainActivity. payloadFromMap collapses a vendor message map
 * into one payload string, and linkToPayload converts an app link into the same JSON shape.
 * openApp starts the activity carrying the raw payload plus its primitive fields as separate
 * extras. Parse failures yield null or an empty map instead of throwing.
 */
package com.cyrovia.app.push

import android.content.Context
import android.content.Intent
import com.cyrovia.app.MainActivity
import org.json.JSONObject

object PushPayload {
  fun openApp(context: Context, payload: String?) {
    val intent = Intent(context, MainActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    payload?.takeIf { it.isNotBlank() }?.let { intent.putExtra("payload", it) }
    payloadToExtras(payload).forEach { (k, v) -> intent.putExtra(k, v) }
    runCatching { context.startActivity(intent) }
  }

  fun payloadFromMap(map: Map<String, String>?): String? {
    if (map.isNullOrEmpty()) return null
    // A non-blank "payload" entry wins; otherwise the whole map is serialized as a JSON object.
    map["payload"]?.takeIf { it.isNotBlank() }?.let { return it }
    return runCatching { JSONObject(map as Map<*, *>).toString() }
      .getOrNull()
  }

  fun payloadToExtras(payload: String?): Map<String, String> {
    if (payload.isNullOrBlank()) return emptyMap()
    return runCatching {
        val o = JSONObject(payload)
        val out = LinkedHashMap<String, String>()
        (o.optJSONObject("extraData"))?.let { putPrimitives(out, it) }
        // Top-level keys overwrite extraData keys of the same name, so
        // {"type":"a","extraData":{"type":"b"}} yields type=a.
        putPrimitives(out, o)
        out
      }
      .getOrElse { emptyMap() }
  }

  /**
   * An app link (tm_app_link) as a push payload: a JSON payload passes as it is; cyrovia://kind/id?k=v
   * becomes {"type": kind, "category": kind, "targetId": id, k: v}, e.g. cyrovia://match/abc opens match abc.
   */
  fun linkToPayload(link: String?): String? {
    val raw = link?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    if (raw.startsWith("{")) return raw
    val uri = runCatching { android.net.Uri.parse(raw) }.getOrNull() ?: return null
    if (uri.scheme != "cyrovia" || uri.host.isNullOrBlank()) return null
    val o = JSONObject().put("type", uri.host).put("category", uri.host)
    uri.pathSegments.firstOrNull()?.let { o.put("targetId", it) }
    uri.queryParameterNames.forEach { k -> uri.getQueryParameter(k)?.let { o.put(k, it) } }
    return o.toString()
  }

  private fun putPrimitives(out: MutableMap<String, String>, obj: JSONObject) {
    val keys = obj.keys()
    while (keys.hasNext()) {
      val key = keys.next()
      // Strings are trimmed, while blank strings, JSON nulls, arrays and nested objects are
      // dropped.
      when (val v = obj.opt(key)) {
        is String -> v.trim().takeIf { it.isNotEmpty() }?.let { out[key] = it }
        is Number, is Boolean -> out[key] = v.toString()
        else -> {}
      }
    }
  }
}
