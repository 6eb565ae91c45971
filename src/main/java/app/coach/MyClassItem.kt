package app.coach

/** 我的已报名场次（含自己的状态/可做操作） */
data class MyClassItem(
    val matchId: String,
    val seriesId: String?,
    val title: String?,
    val coach: CoachBrief?,
    val startTime: String?,
    val endTime: String?,
    val venueName: String?,
    val district: String?,
    val rosterMode: String?,
    val myStatus: String?,
    val leaveCutoffAt: String?,
    val canLeave: Boolean,
    val canCancelLeave: Boolean,
    val canQuit: Boolean,
    val waitlistPosition: Int?,
)
