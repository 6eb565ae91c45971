package app.coach.ui2

/** 打开系列详情。 */
data class OpenSeries(val seriesId: String) : CoachEvent
