package app.coach.ui

/**
 * The click of one option in the coach sheets (kinds 0 and 1: the two options of an option pair, 4: an
 * option of a list): hands [option] to [handler].
 */
class CoachClickLambda(private val kind: Int, private val handler: Any?, private val option: Any?) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (handler as (Any?) -> Unit)(option)
    }
}
