package com.cyrovia.app.data.repository

/** Who may send the user a direct message; value is what privacy-settings stores as dm_policy. */
enum class DmPolicy(val value: String) {
    EVERYONE("everyone"),
    PLAYED("played"),
    VERIFIED("verified"),
    FEMALE("female"),
}
