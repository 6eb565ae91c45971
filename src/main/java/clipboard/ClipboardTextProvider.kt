/*
 * Gives plain-text clipboard access through the system ClipboardManager, behind the
 * DistanceOptions interface. Writes replace the primary clip, and reads take only its first item.
 */
package clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.callbacks2.DistanceOptions
import text.ClipboardContent

class ClipboardTextProvider(
    context: Context,
) : DistanceOptions {

    /**
     * Keeps the application context so the context passed in is not retained; reads also coerce
     * text through it.
     */
    private val appContext = context.applicationContext
    private val clipboard =
        appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    /**
     * Always reports support, with no check against the device.
     */
    override val isSupported: Boolean = true

    override fun setText(content: ClipboardContent) {
        // The clip label is fixed to "text", and only the content's text is stored.
        val clip = ClipData.newPlainText("text", content.text)
        clipboard.setPrimaryClip(clip)
    }

    override fun getText(): ClipboardContent? {
        val clipData = clipboard.primaryClip ?: return null
        if (clipData.itemCount == 0) return null
        val item = clipData.getItemAt(0)
        // A throwing coercion becomes null, so getText returns null for a missing clip, zero
        // items, or a failed coercion.
        val text = runCatching { item.coerceToText(appContext) }.getOrNull()
        return text?.let { ClipboardContent(text = it.toString()) }
    }
}
