package app.coach.ui2

/** What a coach can do next with a session, by ErrorMessages.sessionAction. */
enum class SessionAction { None, Share, Modify, Confirm }
