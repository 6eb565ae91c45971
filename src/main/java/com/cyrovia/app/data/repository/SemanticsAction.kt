/*
 * A function object whose behaviour is chosen by kind, with the receiver cast to the type that
 * kind expects. A mismatched receiver throws ClassCastException. Kind 0 writes series_id, and
 * reset when flag is set, into a JSONObject. Kind 1 writes an obtained/not-obtained description
 * into Compose semantics. Any other kind sets selected and the description.
 */
package com.cyrovia.app.data.repository

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import org.json.JSONObject

// Shared lambda body: kind 0 fills a request body, kinds 1 and 2 set accessibility semantics.
class SemanticsAction(
    private val kind: Int,
    private val text: String,
    private val flag: Boolean,
) : (Any?) -> Unit {
    /**
     * Takes flag before text, the reverse of the primary constructor, and always yields kind 2.
     */
    constructor(flag: Boolean, text: String) : this(2, text, flag)

    override fun invoke(receiver: Any?) {
        when (kind) {
            0 -> {
                val body = receiver as JSONObject
                body.put("series_id", text)
                if (flag) {
                    // reset is only added when flag is true. Otherwise the key is absent, not
                    // false.
                    body.put("reset", true)
                }
            }
            1 -> {
                val semantics = receiver as SemanticsPropertyReceiver
                val state = if (flag) "已获得" else "未获得"
                // text is non-null, so both parts are always joined. For example, text "A" with
                // flag=true gives "A，已获得".
                semantics.contentDescription = listOfNotNull(text, state).joinToString("，")
            }
            else -> {
                val semantics = receiver as SemanticsPropertyReceiver
                semantics.selected = flag
                semantics.contentDescription = text
            }
        }
    }
}
