package media

/** A video's first frame as JPEG bytes, with the frame's width and height in pixels. */
class VideoThumbnail(val bytes: ByteArray, val width: Int, val height: Int)
