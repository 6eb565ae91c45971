package app.follow2

/** The two follow lists of a user; [value] is the list type that tm-follow-list takes. */
enum class FollowListType(val value: String) {
    FOLLOWING("following"),
    FOLLOWERS("followers"),
}
