package app.theme

/** Row labels of the region sheets. */
object RegionLabels {
    /** The region's name followed by its number of public players, when there are any. */
    fun format(count: Int, name: String): String = if (count > 0) "$name \u00b7 $count" else name
}
