package app.coach.ui2

/** The practice focuses a coach can tag in post-class feedback: key sent to the server, label shown. */
object TennisTerms {
    val focusOptions: Map<String, String> = linkedMapOf(
        "forehand" to "正手",
        "backhand" to "反手",
        "serve" to "发球",
        "return" to "接发球",
        "volley" to "截击",
        "footwork" to "步法",
    )
}
