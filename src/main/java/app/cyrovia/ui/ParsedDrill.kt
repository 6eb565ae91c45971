/*
 * One drill's name, optional sets, reps and rest text, and cues.
 */
package app.cyrovia.ui

data class ParsedDrill(
    val name: String,
    val sets: String?,
    val reps: String?,
    val rest: String?,
    val cues: List<String>
)
