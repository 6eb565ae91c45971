package com.cyrovia.app.data.repository

/** The anonymous tracking id that view records carry (kept in the tm_track prefs): a UUID's letters, digits and dashes. */
object ActivitySessionEventUtils {
    val anonIdRegex = Regex("^[A-Za-z0-9-]{8,64}$")
}
