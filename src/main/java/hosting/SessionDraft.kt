package hosting

/** The place part of a session being hosted: the area picked, the location text and a note. */
data class SessionDraft(
    val areaKey: String? = null,
    val locationText: String = "",
    val locationNote: String? = null,
)
