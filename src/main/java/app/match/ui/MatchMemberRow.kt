package app.match.ui

/**
 * One row of the match member roster. [kickable] and [isSelf] gate the row's remove action;
 * [tags] is the list of tags shown next to the member.
 */
data class MatchMemberRow(
    val userId: String?,
    val name: String,
    val avatar: String?,
    val tags: List<String>,
    val kickable: Boolean,
    val isSelf: Boolean,
)
