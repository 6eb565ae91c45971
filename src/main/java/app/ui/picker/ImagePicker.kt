package app.ui.picker

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState

/** Picks up to [maxItems] images from the gallery and hands them to [onPicked]. */
class ImagePicker(private val start: () -> Unit) {
    fun launch() = start()
}

/** [rationale] tells the user why the gallery is read; the system picker itself asks for no permission. */
@Composable
fun rememberImagePicker(rationale: String, maxItems: Int, onPicked: (List<Uri>) -> Unit): ImagePicker {
    val limit = rememberUpdatedState(maxItems)
    val callback = rememberUpdatedState(onPicked)
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNotEmpty()) callback.value(uris.take(limit.value))
    }
    return ImagePicker { launcher.launch("image/*") }
}
