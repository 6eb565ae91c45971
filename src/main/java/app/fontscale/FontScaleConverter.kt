/*
 * Maps sizes between sp and dp by interpolating over two paired lookup tables, using the same pair
 * in both directions with input and output tables swapped; equality, hashing and text form go by
 * array contents, not array identity.
 */
package app.fontscale

import app.media.Interpolation
import java.util.Arrays

data class FontScaleConverter(
    val fromSpValues: FloatArray,
    val toDpValues: FloatArray
) : Converter {

    init {
        // Each sp point pairs with the dp point at the same index, so both tables need equal,
        // nonzero length; otherwise construction throws IllegalArgumentException.
        require(fromSpValues.size == toDpValues.size && fromSpValues.isNotEmpty()) {
            "Array lengths must match and be nonzero"
        }
    }

    override fun convertDpToSp(dp: Float): Float {
        return Interpolation.interpolate(dp, toDpValues, fromSpValues)
    }

    override fun convertSpToDp(sp: Float): Float {
        return Interpolation.interpolate(sp, fromSpValues, toDpValues)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other !is FontScaleConverter) return false
        return fromSpValues.contentEquals(other.fromSpValues) &&
                toDpValues.contentEquals(other.toDpValues)
    }

    override fun hashCode(): Int {
        var result = fromSpValues.contentHashCode()
        result = 31 * result + toDpValues.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "FontScaleConverter{fromSpValues=" + Arrays.toString(fromSpValues) +
                ", toDpValues=" + Arrays.toString(toDpValues) + "}"
    }
}
