/*
 * Immutable snapshot of the circles plaza screen, holding its status, coach and user circle lists,
 * search query, search results and refresh flag.
 */
package app.circles.ui

import com.cyrovia.app.model.Circle

data class CirclesPlazaState(
    val status: CirclesPlazaStatus,
    val coachCircles: List<Circle>,
    val userCircles: List<Circle>,
    val query: String,
    val searchResults: List<Circle>?,
    val isRefreshing: Boolean,
)
