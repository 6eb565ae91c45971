/*
 * Pairs a width and height; ORIGINAL uses DimensionConstants.ORIGINAL for both sides.
 */
package app.size

data class Size(val width: Dimension, val height: Dimension) {
    companion object {
        val ORIGINAL: Size = Size(DimensionConstants.ORIGINAL, DimensionConstants.ORIGINAL)
    }
}
