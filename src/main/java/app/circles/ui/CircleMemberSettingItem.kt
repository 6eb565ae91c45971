/*
 * Pairs a user document with its role string for one member settings row.
 */
package app.circles.ui

import com.cyrovia.app.data.appwrite.UserDocument

data class CircleMemberSettingItem(val user: UserDocument, val role: String)
