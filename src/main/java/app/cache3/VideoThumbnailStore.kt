package app.cache3

import java.io.File

/** Where video thumbnails are cached; set when the cache is trimmed. */
object VideoThumbnailStore {
    @Volatile
    var directory: File? = null
}
