package hosting

/** The areas a session can be hosted in, and each area's venues (the first is its default). */
object SessionAreas {
    val venuesByArea: Map<String, List<String>> = linkedMapOf()
    val areas: List<String> get() = venuesByArea.keys.toList()
}
