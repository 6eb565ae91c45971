package app.feed2

import android.content.Context
import android.net.Uri
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import drawing.node.ResultListener
import media.CoilImageEngine
import media.SelectedMedia
import util.findActivity

/**
 * Opens the gallery for up to nine pictures or one video. A picked video goes to [onVideoPicked],
 * otherwise the pictures go to [onImagesPicked]; cancelling picks nothing.
 */
fun openMediaPicker(
    context: Context,
    onImagesPicked: (List<Uri>) -> Unit,
    onVideoPicked: (Uri) -> Unit,
    onError: (String) -> Unit,
) {
    val activity = context.findActivity() ?: return onError("无法打开相册")
    PictureSelector.create(activity)
        .openGallery(SelectMimeType.ofAll())
        .setMaxSelectNum(9)
        .setMaxVideoSelectNum(1)
        .setImageEngine(CoilImageEngine.instance)
        .forResult(ResultListener(1) { result ->
            @Suppress("UNCHECKED_CAST")
            val picked = result as List<SelectedMedia>
            val video = picked.firstOrNull { it.mimeType?.startsWith("video") == true }
            if (video != null) onVideoPicked(video.uri)
            else if (picked.isNotEmpty()) onImagesPicked(picked.map { it.uri })
        })
}
