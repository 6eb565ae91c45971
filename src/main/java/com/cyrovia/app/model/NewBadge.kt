/*
 * Carries a badge's id, name, optional description and icon key as plain data.
 */
package com.cyrovia.app.model

data class NewBadge(
    val badgeId: String,
    val name: String,
    val description: String?,
    val iconKey: String
)
