package app.match.ui

/** The viewer's part in a match (MatchRules.getUserRole). */
enum class InviteSender {
    Host,
    Member,
    Pending,
    Visitor,
}
