package imagevector.cache

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A cache value holding an [ImageVector] together with the configuration flags it was loaded with.
 */
internal class ImageVectorEntry(
    /**
     * ImageVector represented for the cache entry
     */
    val imageVector: ImageVector,
    /**
     * Configuration flags recorded for this entry.
     */
    val configFlags: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageVectorEntry) return false
        val otherVector = other.imageVector
        // The same vector recorded with different flags is a different entry.
        if (imageVector != otherVector) return false
        if (configFlags != other.configFlags) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the same two fields equals compares, so equal entries hash alike.
        val result = imageVector.hashCode() * 31
        return result + configFlags.hashCode()
    }

    override fun toString(): String {
        return "ImageVectorEntry(" +
            "imageVector=$imageVector, " +
            "configFlags=$configFlags)"
    }
}
