/*
 * Media outcome: images, optional video, notice; printed as Result.
 */
package app.feed2

data class MediaResult(
    val images: List<Any?>,
    val video: Any?,
    val notice: String?,
) {
    override fun toString(): String = "Result(images=$images, video=$video, notice=$notice)"
}
