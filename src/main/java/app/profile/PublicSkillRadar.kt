/*
 * Five skill scores, one per radar axis, each of which may be null.
 */
package app.profile

data class PublicSkillRadar(
    val formScore: Int?,
    val timingScore: Int?,
    val kineticScore: Int?,
    val powerScore: Int?,
    val postureScore: Int?
)
