package app.circles.ui

import app.di.factory.NavigationAction
import app.ui.ActionLambda
import app.ui.ViewModelActionRef
import app.action.ActionDispatcher
import app.role.RoleAction

/**
 * Several fields share a type, so swapped positional arguments still compile. Build this with
 * named arguments.
 */
data class CircleSettingsActions(
    val onBack: NavigationAction,
    val onRetry: ViewModelActionRef,
    val onSelectTab: ActionDispatcher,
    val onPickAvatar: () -> Unit,
    val onNameChange: PersonalImageHandler,
    val onDescriptionChange: PersonalImageHandler,
    val onPickCity: ActionLambda,
    val onTypeChange: PersonalImageHandler,
    val onSaveBasic: ViewModelActionRef,
    val onJoinPolicyChange: ActionDispatcher,
    val onSaveJoinPolicy: ViewModelActionRef,
    val onSetRole: RoleAction,
    val onKick: ActionDispatcher,
    val onBlacklist: ActionDispatcher,
    val onRemoveBlacklist: CircleSettingsCallbacks,
    val onApprove: ActionDispatcher,
    val onReject: ActionDispatcher,
    val onLeave: CircleActionCallback,
    val onDisband: CircleActionCallback
)
