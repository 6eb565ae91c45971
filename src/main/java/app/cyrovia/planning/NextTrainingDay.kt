package app.cyrovia.planning

/** The first plan day (1 to [totalDays]) not yet in [completedDays], or null when every day is done. */
fun nextTrainingDay(completedDays: Set<Int>, totalDays: Int): Int? =
    (1..totalDays).firstOrNull { it !in completedDays }
