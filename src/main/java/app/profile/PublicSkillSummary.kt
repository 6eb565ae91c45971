/*
 * Skill summary with a data flag, sample count, optional scores, radar values and per-action
 * entries.
 */
package app.profile

data class PublicSkillSummary(
    val hasData: Boolean,
    val sampleCount: Int,
    val compositeScore: Int?,
    val ntrp: Double?,
    val lastUpdated: String?,
    val radar: PublicSkillRadar,
    val actions: List<PublicSkillAction>
)
