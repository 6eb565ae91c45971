package media

/** An image's pixel size. */
data class ImageSize(val width: Int, val height: Int)
