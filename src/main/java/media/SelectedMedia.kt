/*
 * Pairs a picked media URI with its MIME type, which may be null.
 */
package media

import android.net.Uri

data class SelectedMedia(val uri: Uri, val mimeType: String?)
