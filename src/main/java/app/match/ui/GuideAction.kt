package app.match.ui

/** An outcome of a failed join that carries the text to show. */
interface GuideAction {
    val message: String
}
