package app.feedback

/** The kinds of app feedback the form offers; [value] is what the feedback document stores. */
enum class FeedbackType(val value: String, val label: String) {
    BUG("bug", "遇到问题"),
    SUGGESTION("suggestion", "提个建议"),
    QUESTION("question", "用法咨询"),
    OTHER("other", "其他想说");

    companion object {
        /** The type stored as [value]; null or an unknown value gives null. */
        fun fromValue(value: String?): FeedbackType? = entries.firstOrNull { it.value == value }
    }
}
