package checkin

/**
 * The check-in state that the hero card shows; its title also keys the hero's content.
 */
internal data class CheckinStatus(val title: String)
