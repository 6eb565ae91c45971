/*
 * Fills the settings screen state for one circle. It writes straight into the view model's
 * _uiState, first marking it as loading. It then reads the session user, circle, member roles and
 * members, and loads requests and the blacklist only for managers. On success it replaces the
 * whole state in one write. On failure it keeps the old data and adds an error message.
 */
package app.circles.ui

import app.error.ErrorMessages
import com.cyrovia.app.data.repository.circleMemberRoles
import com.cyrovia.app.feature.circles.CircleSettingsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CircleSettingsLoader(private val viewModel: CircleSettingsViewModel) {

    suspend fun load() {
        // Clears any earlier error so it is not shown while this reload runs.
        viewModel._uiState.value = viewModel._uiState.value.copy(
            loading = true,
            error = null,
        )
        try {
            val currentUserId = viewModel.sessionManager.getUserId().orEmpty()
            val circle = viewModel.repository.getCircle(viewModel.circleId)
            val roles = withContext(Dispatchers.IO) {
                viewModel.repository.circleMemberRoles(viewModel.circleId)
            }
            // The creator counts as owner whatever the roles map says. A blank user id gives
            // "none" before the map is checked.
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
                RoleOrderComparator()
                    .thenBy {
                        // Members of equal rank are ordered by nickname, or user_id for a blank one.
                        it.user.nickname.ifBlank { null }
                            ?: it.user.user_id
                    },
            )
            // Only owners and admins see join requests and the blacklist.
            val managementRole = role == "owner" || role == "admin"
            // Non-managers get empty lists, so a reload after losing the admin role also clears
            // request and blacklist data.
            val requests = if (managementRole) viewModel.loadRequestItems() else emptyList()
            val blacklist = if (managementRole) {
                withContext(Dispatchers.IO) {
                    viewModel.repository.getBlacklist(viewModel.circleId)
                }
            } else {
                emptyList()
            }
            // Draft fields are reset from the freshly loaded circle, discarding unsaved edits. The
            // location region fields are copied from the current state, since this load does not
            // fetch them.
            viewModel._uiState.value = CircleSettingsUiState(
                loading = false,
                selectedTab = if (managementRole) viewModel._uiState.value.selectedTab else CircleSettingsTab.Danger,
                circle = circle,
                currentUserId = currentUserId,
                currentRole = role,
                members = members,
                requests = requests,
                blacklist = blacklist,
                draftName = circle.name,
                draftDescription = circle.description.orEmpty(),
                draftCity = circle.city.orEmpty(),
                draftLocation = viewModel.parseLocationSelection(circle.city),
                draftType = circle.type,
                draftJoinPolicy = circle.joinPolicy,
                locationRegions = viewModel._uiState.value.locationRegions,
                locationRegionsLoading = viewModel._uiState.value.locationRegionsLoading,
                locationRegionsError = viewModel._uiState.value.locationRegionsError,
            )
        } catch (error: Exception) {
            // Only error and loading change here, so the circle and members loaded earlier stay on
            // screen.
            viewModel._uiState.value = viewModel._uiState.value.copy(
                error = ErrorMessages.resolveMessage(0, "circle_manage_load", null, error),
                loading = false,
            )
        }
    }
}
