/*
 * Bundles the four per-activity callbacks that a circle activity item can fire, each receiving the
 * affected CircleActivity.
 */
package app.circles.ui

import com.cyrovia.app.data.repository.CircleActivity

internal data class CircleActivityActions(
    val onSignup: (CircleActivity) -> Unit,
    val onCancelRequest: (CircleActivity) -> Unit,
    val onManageSignups: (CircleActivity) -> Unit,
    val onMore: (CircleActivity) -> Unit
)
