package app.feedback2

/** The topics of the help screen's questions; each FaqItem is keyed by one. */
enum class FaqCategory {
    LEVEL_REFERENCE,
    MATCH_SIGNUP,
    CREDIT_RULES,
    ACCOUNT_DELETION,
    FEEDBACK_TIPS,
}
