/*
 * Groups into one value the callbacks for circle settings: going back, retrying, switching tabs,
 * editing and saving basic info and join policy, managing members, the blacklist and join
 * requests, and leaving or disbanding the circle.
 */
package app.circles.ui

import app.di.factory.NavigationAction
import app.ui.ViewModelActionRef
import app.action.ActionDispatcher
import com.cyrovia.app.data.repository.CircleBlacklistItem

/**
 * As a data class, equality compares each lambda by reference, so freshly created lambdas make
 * unequal instances.
 */
data class CircleSettingsActions(
    val onBack: NavigationAction,
    val onRetry: () -> Unit,
    val onSelectTab: (CircleSettingsTab) -> Unit,
    val onPickAvatar: () -> Unit,
    val onNameChange: (String) -> Unit,
    val onDescriptionChange: (String) -> Unit,
    val onPickCity: () -> Unit,
    val onTypeChange: (String) -> Unit,
    val onSaveBasic: () -> Unit,
    val onJoinPolicyChange: (String) -> Unit,
    val onSaveJoinPolicy: () -> Unit,
    val onSetRole: (String, String) -> Unit,
    val onKick: (String) -> Unit,
    val onBlacklist: (String) -> Unit,
    val onRemoveBlacklist: (CircleBlacklistItem) -> Unit,
    val onApprove: (ManageRequestItem) -> Unit,
    val onReject: (ManageRequestItem) -> Unit,
    val onLeave: () -> Unit,
    val onDisband: () -> Unit
)
