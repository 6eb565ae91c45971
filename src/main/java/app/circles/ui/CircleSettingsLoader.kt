package app.circles.ui

import app.error.ErrorMessages
import com.cyrovia.app.feature.circles.CircleSettingsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CircleSettingsLoader(private val viewModel: CircleSettingsViewModel) {

    /**
     * Sets loading and clears any old error before the fetches. On success the whole state is
     * replaced. On failure the earlier fields stay and only error and loading change.
     */
    suspend fun load() {
        viewModel._uiState.value = viewModel._uiState.value.copy(
            loading = true,
            error = null,
        )
        try {
            // A missing session id becomes an empty string, which the role check below treats as
            // "none".
            val currentUserId = viewModel.sessionManager.getCurrentUserId().orEmpty()
            val circle = viewModel.repository.getCircle(viewModel.circleId)
            val roles = withContext(Dispatchers.IO) {
                viewModel.repository.getMyRole(circleId = viewModel.circleId)
            }
            // Order matters: the creator is always "owner" whatever the roles map says. A blank id
            // never reaches the map lookup.
            val role = when {
                circle.creatorId == currentUserId -> "owner"
                currentUserId.isBlank() -> "none"
                else -> roles[currentUserId] ?: "none"
            }
            val users = withContext(Dispatchers.IO) {
                viewModel.repository.getCircleMembers(viewModel.circleId, circle.creatorId)
            }
            // Members without an explicit role are the owner (the creator) or plain members.
            val members = users.map { user ->
                CircleMemberSettingItem(
                    user = user,
                    role = roles[user.user_id] ?: if (user.user_id == circle.creatorId) {
                        "owner"
                    } else {
                        "member"
                    },
                )
            }.sortedWith(
                compareBy<CircleMemberSettingItem> { CircleMemberRole.displayRank(it.role) }
                    .thenBy {
                        // Blank display names and usernames are skipped, so members of equal rank
                        // are ordered by the first non-blank of display name, username, then
                        // user_id.
                        it.user.display_name?.ifBlank { null }
                            ?: it.user.username?.ifBlank { null }
                            ?: it.user.user_id
                    },
            )
            // Only owners and admins see join requests and the blacklist.
            val managementRole = role == "owner" || role == "admin"
            // Non-managers never fetch requests or the blacklist; both stay empty lists.
            val requests = if (managementRole) viewModel.loadRequestItems() else emptyList()
            val blacklist = if (managementRole) {
                withContext(Dispatchers.IO) {
                    viewModel.repository.getBlacklist(viewModel.circleId)
                }
            } else {
                emptyList()
            }
            // Non-managers are always put on the Danger tab, while managers keep their current
            // tab. The location-region fields are carried over so a reload does not drop regions
            // that were already loaded.
            viewModel._uiState.value = CircleSettingsUiState(
                selectedTab = if (managementRole) viewModel._uiState.value.selectedTab else CircleSettingsTab.Danger,
                circle = circle,
                currentUserId = currentUserId,
                currentUserRole = role,
                members = members,
                requests = requests,
                blacklist = blacklist,
                editName = circle.name,
                editDescription = circle.description.orEmpty(),
                editCity = circle.city.orEmpty(),
                editLocation = viewModel.parseLocationSelection(circle.city),
                editCircleType = circle.type,
                editJoinPolicy = circle.joinPolicy,
                locationRegions = viewModel._uiState.value.locationRegions,
                isLocationRegionsLoading = viewModel._uiState.value.isLocationRegionsLoading,
                locationRegionsError = viewModel._uiState.value.locationRegionsError,
            )
        } catch (error: Exception) {
            // copy keeps the previously loaded circle on screen next to the error.
            viewModel._uiState.value = viewModel._uiState.value.copy(
                error = ErrorMessages.resolveMessage("circle_manage_load", error),
                loading = false,
            )
        }
    }
}
