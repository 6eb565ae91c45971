package feedback

/** What a tap shows: nothing, or the ripple of a button or a card. */
enum class ClickFeedback { None, Button, Card }

typealias PressFeedback = ClickFeedback
