/*
 * A drill record; DaySessionBuilder writes its name, sets, reps and rest as JSON strings.
 */
package app.training

data class Drill(
    val name: String,
    val sets: String,
    val reps: String,
    val cues: List<String>,
    val rest: String
)
