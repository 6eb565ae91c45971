/*
 * Supplies one fixed Size from size() without suspending; two providers are equal when their sizes
 * are equal.
 */
package app.size

class FixedSizeProvider(val size: Size) : SizeProvider {
    override suspend fun size(): Size {
        return size
    }

    override fun equals(other: Any?): Boolean {
        if (other is FixedSizeProvider) {
            return this.size == other.size
        }
        return false
    }

    override fun hashCode(): Int {
        return size.hashCode()
    }
}
