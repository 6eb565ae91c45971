package app.ui.components

/** A venue and its detail (a court or a district) joined for display; null when both are blank. */
fun venueLabel(venue: String?, detail: String?): String? =
    listOfNotNull(venue?.takeIf { it.isNotBlank() }, detail?.takeIf { it.isNotBlank() })
        .joinToString(" · ").ifEmpty { null }
