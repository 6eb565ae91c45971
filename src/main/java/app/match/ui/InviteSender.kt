package app.match.ui

/** The current user's role in a match. */
enum class InviteSender {
    Host,
    Member,
    Pending,
    Visitor,
}
