package media

import android.net.Uri
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

internal object LocalMediaMapper {
    fun toMediaItem(media: LocalMedia): SelectedMedia? {
        // Media without an available path is skipped.
        val path = media.availablePath ?: return null
        // Content and file URIs are used as given; any other string is treated as a filesystem
        // path.
        val uri = when {
            path.startsWith("content://") ||
                path.startsWith("file://") -> Uri.parse(path)
            else -> Uri.fromFile(File(path))
        }

        return SelectedMedia(
            uri = uri,
            mimeType = media.mimeType
        )
    }
}
