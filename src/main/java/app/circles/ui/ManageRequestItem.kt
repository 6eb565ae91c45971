/*
 * Pairs a join request with the nickname and optional avatar shown for it.
 */
package app.circles.ui

import com.cyrovia.app.data.repository.JoinRequest

data class ManageRequestItem(
    val request: JoinRequest,
    val nickname: String,
    val avatar: String?
)
