/*
 * Copies a form or draft with new coordinates and a venue name, and the integer kind picks the
 * target type. Kinds 0 to 2 always overwrite latitude and longitude. The text overrides the venue
 * only when it is non-blank. The last kind takes defaults instead of text.
 */
package app.coach.ui2

import app.feature.match.CreateMatchForm

class DraftFieldUpdater(
    private val kind: Int,
    private val text: Any?,
    private val primaryValue: Double,
    private val secondaryValue: Double,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            // For this kind and the next, a null, empty or whitespace-only text keeps the existing
            // venue name.
            0 -> {
                val spec = value as SeriesForm
                val input = text as String?
                val venue = if (input != null) {
                    val blank = if (input.isBlank()) null else input
                    blank ?: spec.venueName
                } else {
                    spec.venueName
                }
                return spec.copy(venueName = venue, latitude = primaryValue, longitude = secondaryValue)
            }
            1 -> {
                val draft = value as SessionUpdateDraft
                val input = text as String?
                val venue = if (input != null) {
                    val blank = if (input.isBlank()) null else input
                    blank ?: draft.venueName
                } else {
                    draft.venueName
                }
                return draft.copy(venueName = venue, latitude = primaryValue, longitude = secondaryValue)
            }
            // Once a non-blank text has marked the venue as edited, later calls with blank text
            // leave the flag true.
            2 -> {
                val form = value as CreateMatchForm
                val input = text as String?
                val area = if (input != null && !input.isBlank()) input else form.venueName
                val edited = form.venueNameEdited || (input != null && !input.isBlank())
                return form.copy(
                    latitude = primaryValue,
                    longitude = secondaryValue,
                    venueName = area,
                    venueNameEdited = edited,
                )
            }
            else -> {
                var draft = value as SessionUpdateDraft
                val defaults = text as BuilderDefaults
                // Apply place details only while the draft still points at these coordinates.
                if (draft.latitude == primaryValue && draft.longitude == secondaryValue) {
                    var venue = draft.venueName
                    // A blank venue takes the default name, or an empty string when that name is
                    // null. District and region are always replaced from the defaults.
                    if (venue.isBlank()) {
                        venue = defaults.name ?: ""
                    }
                    draft = draft.copy(venueName = venue, district = defaults.district, locationRegion = defaults.region)
                }
                return draft
            }
        }
    }
}
