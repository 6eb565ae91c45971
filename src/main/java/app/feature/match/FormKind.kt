package app.feature.match

/**
 * The kind of match being created. apiValue is the wire value; min and step bound the player
 * count (at most 20), unit is the players one court takes.
 */
enum class FormKind(
    val apiValue: String,
    val label: String,
    val defaultCapacity: Int,
    val min: Int,
    val step: Int,
    val unit: Int,
) {
    Singles("singles", "单打", 2, 2, 1, 2),
    Doubles("doubles", "双打", 4, 4, 1, 4),
    Mixed("mixed", "混双", 4, 4, 2, 4),
    Practice("sparring_partner", "练球", 2, 2, 1, 2),
    Coach("coach", "教练课", 4, 1, 1, 4);

    companion object {
        /** Unknown or missing values read as Singles. */
        fun from(value: String?): FormKind = entries.firstOrNull { it.apiValue == value } ?: Singles
    }
}
