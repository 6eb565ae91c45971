package app.cyrovia.ui

// parser 输出类型。
data class ParsedDayPlan(
    val day: Int,
    val durationMinutes: Int,
    val warmup: List<String>,
    val drills: List<String>,
    val conditioning: String?,
    val cooldown: List<String>,
    val notes: String?,
)
