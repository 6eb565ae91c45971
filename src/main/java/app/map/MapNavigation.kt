package app.map

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the device's map app on the point, labelled [label], for directions there. Nothing
 * happens when no app handles geo URIs.
 */
fun openMapNavigation(context: Context, latitude: Double, longitude: Double, label: String) {
    val uri = Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude(${Uri.encode(label)})")
    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, uri)) }
}
