package app.feed2

/** 视频基础元信息 */
data class VideoMetaUpload(
    val sizeBytes: Long,
    val durationSec: Long?,
    val width: Int?,
    val height: Int?,
)
