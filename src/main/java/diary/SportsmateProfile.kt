package diary

/** A player who played the match with the user, offered to be named in the diary. */
data class SportsmateProfile(
    val userId: String,
    val nickname: String,
    val avatar: String?,
)
