package app.feed2

/** Cover image bytes with their pixel size. */
data class CoverData(val bytes: ByteArray, val width: Int, val height: Int)
