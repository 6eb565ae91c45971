package app.coach

/** 我的课时流水分页 */
data class MyLedgerPage(
    val balance: Int,
    val items: List<LessonLedgerEntry>,
    val nextCursor: String?,
)
