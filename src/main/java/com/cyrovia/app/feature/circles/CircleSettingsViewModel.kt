/*
 * Backs the circle settings screen: one MutableStateFlow of CircleSettingsUiState holds the loaded
 * circle, the selected tab and the editable drafts, and a SharedFlow of strings carries one-off
 * messages for the UI. Construction reads circleId and an optional tab from SavedStateHandle, then
 * calls load, which hands the whole view model to CircleSettingsLoader. The update methods only
 * change drafts in memory. Saves and member actions go through RemoteErrorHandler.runAuthCall with
 * the session manager and emit a success or failure message. Most successes call load again to
 * rebuild state; leaving and disbanding call onDone instead.
 */
package com.cyrovia.app.feature.circles

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.circles.ui.CircleSettingsLoader
import app.circles.ui.CircleSettingsTab
import app.circles.ui.CircleSettingsUiState
import app.circles.ui.ManageRequestItem
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.repository.CircleRepository
import com.cyrovia.app.data.repository.UserRepository
import com.cyrovia.app.data.repository.RegionRepository
import com.cyrovia.app.data.repository.leaveCircle
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.auth.SessionManager
import java.util.Locale

@HiltViewModel
class CircleSettingsViewModel @Inject constructor(
    internal val repository: CircleRepository,
    private val userRepository: UserRepository,
    private val regionRepository: RegionRepository,
    internal val sessionManager: SessionManager,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Read once at construction; checkNotNull throws IllegalStateException if the route carried no
     * circleId, so the view model cannot exist without one. Every repository call below uses this
     * id.
     */
    internal val circleId = checkNotNull(savedStateHandle.get<String>("circleId"))
    /**
     * A missing tab argument, or one circleSettingsTabFromRoute cannot map, falls back to Basic:
     * "requests" opens Requests, while "unknown" opens Basic.
     */
    private val initialSelectedTab: CircleSettingsTab = savedStateHandle.get<String>("tab")
        ?.let(::circleSettingsTabFromRoute)
        ?: CircleSettingsTab.Basic
    /**
     * Every update below replaces the whole value with copy, so fields that are not named keep
     * their values. It is internal, so code in the same module can reach it.
     */
    internal val _uiState = MutableStateFlow(
        CircleSettingsUiState(
            selectedTab = initialSelectedTab
        )
    )
    val uiState: StateFlow<CircleSettingsUiState> = _uiState.asStateFlow()

    /**
     * With no replay, a message emitted while nothing collects is dropped. The buffer of one lets
     * a single message wait for a slow collector without suspending the emitter.
     */
    private val _events = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val events: SharedFlow<String> = _events.asSharedFlow()

    /**
     * Loading starts as soon as the view model is built, so the first state the UI sees has only
     * selectedTab set.
     */
    init {
        load()
    }

    /**
     * The five known names match regardless of case and surrounding spaces, so " Policy " gives
     * Policy. Anything else must equal a tab's route exactly, untrimmed and case-sensitive, or
     * null is returned.
     */
    private fun circleSettingsTabFromRoute(route: String): CircleSettingsTab? {
        return when (route.trim().lowercase(Locale.ROOT)) {
            "danger" -> CircleSettingsTab.Danger
            "policy" -> CircleSettingsTab.Policy
            "requests" -> CircleSettingsTab.Requests
            "basic" -> CircleSettingsTab.Basic
            "members" -> CircleSettingsTab.Members
            // Fall back to an exact match on the tab's own route
            else -> CircleSettingsTab.entries.firstOrNull { it.route == route }
        }
    }

    /**
     * Each call launches a new coroutine, so calls made while an earlier load is still running
     * overlap rather than merge.
     */
    fun load() {
        viewModelScope.launch {
            // The circle, the user's role, the members, requests and blacklist, and the drafts.
            CircleSettingsLoader(this@CircleSettingsViewModel).load()
        }
    }

    fun selectTab(tab: CircleSettingsTab) {
        _uiState.value = _uiState.value.copy(selectedTab = tab)
    }

    /**
     * Returns at once when no circle is loaded. Otherwise the upload runs first, and a thrown
     * exception and a null url each emit their own failure message, stopping before updateCircle.
     */
    fun updateAvatar(uri: Uri) {
        _uiState.value.circle ?: return
        viewModelScope.launch {
            val url = try {
                repository.uploadAvatar(uri)
            } catch (exception: Exception) {
                emitMessage("圈头像上传失败：${exception.message ?: "请稍后重试"}")
                return@launch
            } ?: run {
                emitMessage("圈头像上传失败，请稍后重试")
                return@launch
            }
            // Local state changes only after the server accepts the avatar. The stored id is the
            // trimmed url, or null when blank, and the generated avatar and choices are cleared
            // before the reload.
            RemoteErrorHandler.runAuthCall(sessionManager) { repository.updateCircle(circleId, avatarFileId = url) }
                .onSuccess {
                    _uiState.value = _uiState.value.copy(
                        circle = _uiState.value.circle?.copy(avatarFileId = url.trim().ifBlank { null }),
                        generatedAvatarUrl = null,
                        avatarChoices = emptyList()
                    )
                    emitMessage("圈头像已更新")
                    load()
                }
                .onFailure { emitMessage("圈头像更新失败：${it.message ?: "请稍后重试"}") }
        }
    }

    /**
     * Drafts are capped with take, so a 35-character paste keeps its first 30; description keeps
     * 200 and city 60.
     */
    fun updateName(value: String) {
        _uiState.value = _uiState.value.copy(draftName = value.take(30))
    }

    fun updateDescription(value: String) {
        _uiState.value = _uiState.value.copy(draftDescription = value.take(200))
    }

    fun updateCity(value: String) {
        _uiState.value = _uiState.value.copy(draftCity = value.take(60))
    }

    /**
     * Sets both the free-text city, from display() capped at 60, and the structured selection. A
     * later updateCity changes only the text.
     */
    fun updateLocationSelection(value: LocationSelection) {
        _uiState.value = _uiState.value.copy(draftCity = value.display().take(60), draftLocation = value)
    }

    fun updateType(value: String) {
        _uiState.value = _uiState.value.copy(draftType = value)
    }

    fun updateJoinPolicy(value: String) {
        _uiState.value = _uiState.value.copy(draftJoinPolicy = value)
    }

    /**
     * The state is captured before launch, so edits made while the request is in flight are not
     * sent. Name, description and city go out trimmed; type is sent as is.
     */
    fun saveBasicInfo() {
        val state = _uiState.value
        val circle = state.circle ?: return
        // Trimmed first, so "   " is rejected.
        if (state.draftName.trim().isEmpty()) {
            emitMessage("圈名称不能为空")
            return
        }
        viewModelScope.launch {
            RemoteErrorHandler.runAuthCall(sessionManager) {
                repository.updateCircle(
                    circleId = circleId,
                    name = state.draftName.trim(),
                    description = state.draftDescription.trim(),
                    city = state.draftCity.trim(),
                    type = state.draftType
                )
            }
                .onSuccess {
                    emitMessage("基本信息已保存")
                    load()
                }
                .onFailure { emitMessage("基本信息保存失败：${it.message ?: "请稍后重试"}") }
        }
    }

    /**
     * Starting a load clears the old error. On failure the previous region list is kept and only
     * the message is stored.
     */
    fun loadLocationRegions(force: Boolean = false) {
        val state = _uiState.value
        // Skipped while a load is in flight or regions are already cached, unless force is set.
        if (!force && (state.locationRegionsLoading || state.locationRegions.isNotEmpty())) return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(locationRegionsLoading = true, locationRegionsError = null)
            // getOrThrow turns a failed Result from the repository into an exception, so runCall's
            // onFailure handles it.
            RemoteErrorHandler.runCall { regionRepository.fetchRegions().getOrThrow() }
                .onSuccess {
                    _uiState.value = _uiState.value.copy(
                        locationRegionsLoading = false,
                        locationRegions = it,
                        locationRegionsError = null
                    )
                }
                .onFailure {
                    _uiState.value = _uiState.value.copy(
                        locationRegionsLoading = false,
                        locationRegionsError = it.message
                    )
                }
        }
    }

    fun saveJoinPolicy() {
        val state = _uiState.value
        viewModelScope.launch {
            RemoteErrorHandler.runAuthCall(sessionManager) {
                repository.updateJoinPolicy(
                    circleId = circleId,
                    joinPolicy = state.draftJoinPolicy,
                    autoApproveMinRating = state.draftAutoApproveMinRating.toDoubleOrNull()
                )
            }
                .onSuccess {
                    emitMessage("准入策略已更新")
                    load()
                }
                .onFailure { emitMessage("准入策略更新失败：${it.message ?: "请稍后重试"}") }
        }
    }

    /**
     * Approve and reject each reload after success. The message uses the item's nickname.
     */
    fun approve(item: ManageRequestItem) {
        viewModelScope.launch {
            val result = RemoteErrorHandler.runAuthCall(sessionManager) { repository.approveRequest(item.request.id) }
            result.onSuccess { emitMessage("已通过 ${item.nickname} 的申请"); load() }
                .onFailure { emitMessage("审批失败：${it.message ?: "请稍后重试"}") }
        }
    }

    fun reject(item: ManageRequestItem) {
        viewModelScope.launch {
            val result = RemoteErrorHandler.runAuthCall(sessionManager) { repository.rejectRequest(item.request.id) }
            result.onSuccess { emitMessage("已拒绝 ${item.nickname} 的申请"); load() }
                .onFailure { emitMessage("拒绝失败：${it.message ?: "请稍后重试"}") }
        }
    }

    fun kick(userId: String) {
        runMemberAction("已移除成员") { repository.kickMember(circleId, userId) }
    }

    fun blacklist(userId: String) {
        runMemberAction("已拉黑") { repository.blacklist(circleId, userId) }
    }

    fun removeBlacklist(userId: String) {
        runMemberAction("已解除拉黑") { repository.removeBlacklist(circleId, userId) }
    }

    /**
     * Only the exact string "admin" promotes; any other value, including "Admin", demotes.
     */
    fun setRole(userId: String, role: String) {
        runMemberAction(
            successMessage = if (role == "admin") "已设为管理员" else "已取消管理员"
        ) {
            if (role == "admin") repository.promoteToAdmin(circleId, userId)
            else repository.demoteAdmin(circleId, userId)
        }
    }

    /**
     * A blank currentUserId stops here with a message and no request. On success there is no
     * reload, and onDone runs only then.
     */
    fun leaveCircle(onDone: () -> Unit = {}) {
        val userId = _uiState.value.currentUserId
        if (userId.isBlank()) {
            emitMessage("未登录")
            return
        }
        viewModelScope.launch {
            RemoteErrorHandler.runAuthCall(sessionManager) { repository.leaveCircle(circleId, userId) }
                .onSuccess {
                    emitMessage("已退出球圈")
                    onDone()
                }
                .onFailure { emitMessage("退出失败：${it.message ?: "请稍后重试"}") }
        }
    }

    /**
     * As with leaving, success runs onDone rather than load, and onDone is never called on
     * failure.
     */
    fun disbandCircle(onDone: () -> Unit = {}) {
        viewModelScope.launch {
            RemoteErrorHandler.runAuthCall(sessionManager) { repository.disbandCircle(circleId) }
                .onSuccess {
                    emitMessage("球圈已解散")
                    onDone()
                }
                .onFailure { emitMessage("解散失败：${it.message ?: "请稍后重试"}") }
        }
    }

    /**
     * The join-request fetch runs on Dispatchers.IO, and an empty list returns before any profile
     * lookup.
     */
    suspend fun loadRequestItems(): List<ManageRequestItem> {
        val requests = withContext(Dispatchers.IO) { repository.loadJoinRequests(circleId) }
        if (requests.isEmpty()) {
            return emptyList()
        }
        // Each requester's profile is looked up on its own
        return requests.map { request ->
            val docs = userRepository.getUsersByIds(listOf(request.userId)).getOrNull()
            val doc = docs?.get(request.userId)
            ManageRequestItem(
                request = request,
                nickname = doc?.nickname ?: "User ${request.userId.take(4)}",
                avatar = doc?.avatar
            )
        }
    }

    /**
     * Splits on runs of whitespace and maps parts by count: one is a district only, two are city
     * and district, and three or more fill city, district and venue. For example, "A B C D" gives
     * city A, district B and venue C, and D is dropped. Null or blank input gives an empty
     * LocationSelection.
     */
    fun parseLocationSelection(value: String?): LocationSelection {
        val normalized = value.orEmpty()
        val parts = normalized.split(Regex("\\s+")).map { it.trim() }.filter { it.isNotBlank() }
        return when (parts.size) {
            0 -> LocationSelection()
            1 -> LocationSelection(district = parts[0])
            2 -> LocationSelection(city = parts[0], district = parts[1])
            else -> LocationSelection(city = parts[0], district = parts[1], venue = parts[2])
        }
    }

    /**
     * Shared path for kick, blacklist, unblacklist and role changes. Success appends a fixed
     * suffix to the message and reloads; failure uses one generic prefix.
     */
    private fun runMemberAction(successMessage: String, block: suspend () -> Unit) {
        viewModelScope.launch {
            val result = RemoteErrorHandler.runAuthCall(sessionManager, block)
            result.onSuccess { emitMessage("$successMessage，列表已实时更新"); load() }
                .onFailure { emitMessage("操作失败：${it.message ?: "请稍后重试"}") }
        }
    }

    /**
     * Runs in its own coroutine, so non-suspending callers, including checks made before any
     * launch, can send a message.
     */
    private fun emitMessage(message: String) {
        viewModelScope.launch {
            _events.emit(message)
        }
    }
}
