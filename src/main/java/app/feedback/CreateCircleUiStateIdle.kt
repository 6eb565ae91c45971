/*
 * Rebuilds a FeedbackForm from a five-element list read by position: type, content, contact,
 * evidence ids, anonymous. Only the type entry may be null.
 */
package app.feedback

/** Restores a [FeedbackForm] from its saved list of values. */
object ValuesDecoder : (List<*>) -> Any? {
    override fun invoke(values: List<*>): FeedbackForm {
        val type = FeedbackType.fromValue(values[0] as String?)
        val content = values[1] as String
        val contact = values[2] as String
        val evidenceIds = values[3] as List<String>
        val anonymous = values[4] as Boolean
        return FeedbackForm(type, content, contact, evidenceIds, anonymous)
    }
}
