package download

import android.content.Context

/** Saves a viewed photo or video to the gallery; the chat's media viewer holds one over the application context. */
class MediaSaver(val context: Context)
