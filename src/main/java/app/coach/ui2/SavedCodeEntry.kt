/*
 * Pairs a share code with its save time, both printed by toString.
 */
package app.coach.ui2

import app.coach.CoachShareCode

internal data class SavedCodeEntry(
    val code: CoachShareCode,
    val savedAt: Long,
) {
    override fun toString(): String = "Entry(code=$code, savedAt=$savedAt)"
}
