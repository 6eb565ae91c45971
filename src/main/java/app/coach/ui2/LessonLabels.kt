package app.coach.ui2

/** Display labels of a class series. */
object LessonLabels {
    /**
     * The start and end of a lesson, e.g. "19:00" and 90 minutes give "19:00-20:30"; without a
     * duration only the start, without a readable start "".
     */
    fun timeLabel(startHm: String?, durationMin: Int?): String {
        val parts = startHm?.trim()?.split(":") ?: return ""
        val hour = parts.getOrNull(0)?.toIntOrNull() ?: return ""
        val minute = parts.getOrNull(1)?.toIntOrNull() ?: 0
        val start = "%02d:%02d".format(hour, minute)
        if (durationMin == null || durationMin <= 0) return start
        val end = (hour * 60 + minute + durationMin) % (24 * 60)
        return start + "-" + "%02d:%02d".format(end / 60, end % 60)
    }
}
