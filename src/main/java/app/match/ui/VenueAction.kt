package app.match.ui

import app.events.RepositoryAction

/** A venue call's outcome that the screen shows as [message]. */
data class VenueRepositoryAction(val message: String) : RepositoryAction
