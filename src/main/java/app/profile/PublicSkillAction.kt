/*
 * One keyed skill action with an optional score and a sample count.
 */
package app.profile

data class PublicSkillAction(
    val key: String,
    val label: String,
    val score: Int?,
    val sampleCount: Int
)
