/*
 * Reads the optional dm_gate object from a function result's data into a DmGate. Absent fields
 * take defaults: locked, allowed to send, and no greeting sent.
 */
package gate

import api.response.ApiResult
import app.messages.cache.DmGate
import org.json.JSONObject

/** The DM gate that a function result carries in data.dm_gate (on success and on a refusal), or null. */
fun dmGateFromError(result: ApiResult): DmGate? {
    // A result without data, or without the object, yields null.
    val gate = result.data?.optJSONObject("dm_gate") ?: return null
    val array = gate.optJSONArray("allowed_content_types")
    // Blank entries are dropped; with no array the list is null rather than empty.
    val allowedTypes = array?.let { (0 until it.length()).mapNotNull { i -> it.optString(i).takeUnless { s -> s.isBlank() } } }
    val quota = gate.optJSONObject("quota")
    return DmGate(
        unlocked = gate.optBoolean("unlocked", false),
        canSend = gate.optBoolean("can_send", true),
        code = gate.optText("code"),
        message = gate.optText("message"),
        greetingSent = gate.optBoolean("greeting_sent", false),
        allowedContentTypes = allowedTypes,
        maxTextLength = if (gate.has("max_text_length") && !gate.isNull("max_text_length")) gate.optInt("max_text_length", 0).takeIf { it > 0 } else null,
        quotaRemaining = if (quota != null && quota.has("remaining") && !quota.isNull("remaining")) quota.optInt("remaining") else null,
        suspendedUntil = gate.optText("suspended_until"),
    )
}

/**
 * Treats a missing key, JSON null, blank text and the literal text null all as no value.
 */
private fun JSONObject.optText(key: String): String? =
    if (isNull(key)) null else optString(key).takeIf { it.isNotBlank() && it != "null" }
