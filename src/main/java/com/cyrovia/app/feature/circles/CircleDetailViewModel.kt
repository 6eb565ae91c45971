/*
 * Backs a circle detail screen. loadCircleDetail publishes the circle and its members to uiState,
 * then fills matches, activities and the user's signed-up activity ids on a best-effort basis.
 * Member, ownership and activity actions call the repository and then reload either the whole
 * detail or only the activity list. Most failures replace uiState with a CircleError whose text is
 * chosen by matching substrings of the exception message, while signup removal reports through
 * toastEvents instead. Nothing loads or changes without a session user id, and invite sharing
 * first creates a link and then hands it to the WeChat share repository.
 */
package com.cyrovia.app.feature.circles

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.SessionManager
import app.circles.ui.CircleError
import app.circles.ui.CircleSuccessState
import app.circles.ui.CircleUiLoading
import app.circles.ui.CircleUiResult
import com.cyrovia.app.data.remote.tcb.model.MatchItem
import com.cyrovia.app.data.repository.ActivitySignup
import com.cyrovia.app.data.repository.AppwriteInviteRepository
import com.cyrovia.app.data.repository.CircleActivity
import com.cyrovia.app.data.repository.CircleRepository
import com.cyrovia.app.data.repository.MatchRepository
import com.cyrovia.app.data.repository.WeChatShareContent
import com.cyrovia.app.data.repository.WeChatShareRepository
import com.cyrovia.app.data.repository.leaveCircle
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Every repository call is keyed by circleId from the saved state, so one instance serves exactly
 * one circle.
 */
@HiltViewModel
class CircleDetailViewModel @Inject constructor(
    internal val repository: CircleRepository,
    private val matchRepository: MatchRepository,
    private val shareRepository: AppwriteInviteRepository,
    private val weChatShareRepository: WeChatShareRepository,
    private val sessionManager: SessionManager,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException during construction if the "circleId" argument is
     * absent.
     */
    internal val circleId: String = checkNotNull(savedStateHandle["circleId"])

    /**
     * Starts as CircleUiLoading, and only loadCircleDetail sets CircleSuccessState. Errors from
     * most actions overwrite it, so the screen leaves the success state until a later reload
     * succeeds.
     */
    internal val _uiState = MutableStateFlow<CircleUiResult>(CircleUiLoading)
    val uiState: StateFlow<CircleUiResult> = _uiState.asStateFlow()

    private val _matchesState = MutableStateFlow<List<MatchItem>>(emptyList())
    val matchesState: StateFlow<List<MatchItem>> = _matchesState.asStateFlow()

    private val _activitiesState = MutableStateFlow<List<CircleActivity>>(emptyList())
    val activitiesState: StateFlow<List<CircleActivity>> = _activitiesState.asStateFlow()

    /**
     * Recomputed from the current activity list by refreshMySignedUpActivityIds, and also patched
     * locally by signupActivity and cancelSignup.
     */
    private val _mySignedUpActivityIds = MutableStateFlow<Set<String>>(emptySet())
    val mySignedUpActivityIds: StateFlow<Set<String>> = _mySignedUpActivityIds.asStateFlow()

    /**
     * Signups cached per activity id and filled on demand. Entries are only added or replaced,
     * never removed.
     */
    private val _activitySignups = MutableStateFlow<Map<String, List<ActivitySignup>>>(emptyMap())
    val activitySignups: StateFlow<Map<String, List<ActivitySignup>>> = _activitySignups.asStateFlow()

    /**
     * Holds the activity id whose signups are being fetched, and is null otherwise.
     */
    private val _loadingActivitySignupId = MutableStateFlow<String?>(null)
    val loadingActivitySignupId: StateFlow<String?> = _loadingActivitySignupId.asStateFlow()

    /**
     * Holds the target user id, not an activity id, while that user's signup is being removed.
     */
    private val _removingSignupId = MutableStateFlow<String?>(null)
    val removingSignupId: StateFlow<String?> = _removingSignupId.asStateFlow()

    /**
     * With a buffer of one, emit can return without waiting for a slow collector. There is no
     * replay, so a toast emitted while nothing is collecting is lost.
     */
    internal val _toastEvents = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val toastEvents: SharedFlow<String> = _toastEvents.asSharedFlow()

    /**
     * Read from the session on every access rather than cached.
     */
    val currentUserId: String?
        get() = sessionManager.getUserId()

    init {
        loadCircleDetail()
    }

    fun loadCircleDetail() {
        // Without a user id it returns before launching. uiState then stays Loading on the first
        // call, or keeps its previous value later.
        val userId = sessionManager.getUserId() ?: return
        viewModelScope.launch {
            try {
                // getCircle and getMembers run one after the other. If either throws, the outer
                // catch turns the failure into a CircleError.
                val detail = repository.getCircle(circleId, userId)
                val members = repository.getMembers(circleId)
                // Falls back when the repository gives no role: a null role with status "member"
                // becomes "member", while a null role with status "pending" stays null.
                val role = detail.currentUserRole ?: if (detail.currentUserStatus == "member") "member" else null
                _uiState.value = CircleSuccessState(
                    circle = detail,
                    members = members,
                    userStatus = detail.currentUserStatus,
                    userRole = role
                )
                // 加载精彩赛事
                try {
                    // Success is already published at this point, so a failure here is swallowed
                    // and the previous matches list is kept.
                    val matches = matchRepository.getCircleMatches(circleId)
                    _matchesState.value = matches
                } catch (_: Exception) { }
                // 加载活动列表
                try {
                    // If refreshMySignedUpActivityIds throws, the new activities remain assigned
                    // but the signed-up ids keep their old value.
                    val activities = repository.getActivities(circleId, userId)
                    _activitiesState.value = activities
                    // 获取我的报名列表
                    refreshMySignedUpActivityIds()
                } catch (_: Exception) { }
            } catch (e: Exception) {
                // A null message falls back to a fixed text.
                _uiState.value = CircleError(e.message ?: "加载失败")
            }
        }
    }

    fun applyToJoin(message: String) {
        val userId = sessionManager.getUserId() ?: return
        // Silently does nothing unless the detail has loaded successfully, because the loaded
        // circle's id is what gets sent.
        val currentState = _uiState.value as? CircleSuccessState ?: return
        viewModelScope.launch {
            try {
                repository.applyToJoin(currentState.circle.id, userId, message)
                // 重新加载以获取最新状态
                loadCircleDetail()
            } catch (e: Exception) {
                // 显示错误
                val errorMsg = when {
                    // Branches are tested in order, so the first matching substring wins. An
                    // unmatched error shows the raw message after a prefix.
                    e.message?.contains("circle is full") == true -> "球圈已满员"
                    e.message?.contains("apply message required") == true -> "申请消息不能为空"
                    e.message?.contains("Unauthorized") == true -> "需要重新登录"
                    else -> "申请失败: ${e.message}"
                }
                _uiState.value = CircleError(errorMsg)
            }
        }
    }

    fun kickMember(userId: String) {
        viewModelScope.launch {
            try {
                repository.kickMember(circleId, userId)
                // loadCircleDetail only launches a new coroutine, so this coroutine ends without
                // waiting for the reload to finish.
                loadCircleDetail()
            } catch (e: Exception) {
                _uiState.value = CircleError(mapManagerError(e))
            }
        }
    }

    fun setMemberRole(userId: String, role: String) {
        viewModelScope.launch {
            // The session check runs inside the coroutine, so a missing user ends it quietly with
            // no error state.
            val operatorId = sessionManager.getUserId() ?: return@launch
            try {
                repository.setMemberRole(circleId, userId, role, operatorId)
                loadCircleDetail()
            } catch (e: Exception) {
                _uiState.value = CircleError(mapManagerError(e))
            }
        }
    }

    fun transferOwnership(newOwnerId: String, onDone: () -> Unit = {}) {
        val currentUserId = sessionManager.getUserId() ?: return
        viewModelScope.launch {
            try {
                repository.transferOwnership(circleId, newOwnerId, currentUserId)
                loadCircleDetail()
                // Runs right after the reload is launched, before it finishes, and is skipped if
                // the transfer throws.
                onDone()
            } catch (e: Exception) {
                _uiState.value = CircleError(mapManagerError(e))
            }
        }
    }

    fun createActivity(
        title: String,
        description: String?,
        activityTime: String?,
        location: String?,
        maxParticipants: Int?,
        imageUris: List<Uri> = emptyList()
    ) {
        val userId = sessionManager.getUserId() ?: return
        viewModelScope.launch {
            try {
                repository.createActivity(
                    circleId = circleId,
                    creatorId = userId,
                    title = title,
                    description = description,
                    activityTime = activityTime,
                    location = location,
                    maxParticipants = maxParticipants,
                    imageUris = imageUris
                )
                // Only the activity list and signed-up ids are refreshed, not the circle or its
                // members. If this refetch throws, uiState becomes an error even though the
                // creation went through.
                _activitiesState.value = repository.getActivities(circleId, userId)
                refreshMySignedUpActivityIds()
            } catch (e: Exception) {
                _uiState.value = CircleError(mapManagerError(e))
            }
        }
    }

    fun updateActivity(
        activityId: String,
        title: String,
        description: String?,
        activityTime: String?,
        location: String?,
        maxParticipants: Int?,
        existingImageUrls: List<String> = emptyList(),
        imageUris: List<Uri> = emptyList()
    ) {
        viewModelScope.launch {
            val userId = sessionManager.getUserId() ?: return@launch
            try {
                repository.updateActivity(
                    activityId = activityId,
                    requesterId = userId,
                    title = title,
                    description = description,
                    activityTime = activityTime,
                    location = location,
                    maxParticipants = maxParticipants,
                    existingImageUrls = existingImageUrls,
                    imageUris = imageUris
                )
                // Same partial refresh as createActivity, with the list re-read using the current
                // user id.
                _activitiesState.value = repository.getActivities(circleId, userId)
                refreshMySignedUpActivityIds()
            } catch (e: Exception) {
                _uiState.value = CircleError(mapManagerError(e))
            }
        }
    }

    fun deleteActivity(activityId: String) {
        viewModelScope.launch {
            val userId = sessionManager.getUserId() ?: return@launch
            try {
                repository.deleteActivity(activityId, userId)
                // After deletion the reread list no longer needs the removed id, and the signed-up
                // ids are recomputed from that list.
                _activitiesState.value = repository.getActivities(circleId, userId)
                refreshMySignedUpActivityIds()
            } catch (e: Exception) {
                _uiState.value = CircleError(mapManagerError(e))
            }
        }
    }

    /**
     * Order matters here: a message such as "Unauthorized: manager only" maps to the re-login
     * text, because that branch is checked first.
     */
    private fun mapManagerError(e: Exception): String = when {
        e.message?.contains("Unauthorized") == true -> "需要重新登录"
        e.message?.contains("manager only") == true ||
            e.message?.contains("no permission") == true -> "你没有管理权限"
        e.message?.contains("activity not found") == true -> "活动不存在或已删除"
        else -> "操作失败，请稍后再试"
    }

    // Re-reads which of the currently listed activities the user has signed up for
    private suspend fun refreshMySignedUpActivityIds() {
        // With no user the set is left unchanged. Repository exceptions are not caught here, so
        // they reach the caller's catch block.
        val userId = sessionManager.getUserId() ?: return
        val activityIds = _activitiesState.value.map { it.id }
        _mySignedUpActivityIds.value = repository.getMySignedUpActivityIds(activityIds, userId)
    }

    fun signupActivity(activityId: String) {
        viewModelScope.launch {
            val userId = sessionManager.getUserId() ?: return@launch
            try {
                repository.signupActivity(activityId, userId)
                // The set is updated before the reload so the UI changes at once, and adding an id
                // already present changes nothing. The reload then recomputes the set from the
                // server.
                _mySignedUpActivityIds.value = _mySignedUpActivityIds.value + activityId
                loadCircleDetail()
            } catch (e: Exception) {
                _uiState.value = CircleError(mapSignupError(e))
            }
        }
    }

    fun cancelSignup(activityId: String) {
        viewModelScope.launch {
            val userId = sessionManager.getUserId() ?: return@launch
            try {
                repository.cancelSignup(activityId, userId)
                // Removing an id that is not present leaves the set unchanged.
                _mySignedUpActivityIds.value = _mySignedUpActivityIds.value - activityId
                loadCircleDetail()
            } catch (e: Exception) {
                _uiState.value = CircleError(mapSignupError(e))
            }
        }
    }

    fun loadActivitySignups(activityId: String) {
        viewModelScope.launch {
            // Set before the fetch and cleared in finally, so it resets on success and on failure
            // alike.
            _loadingActivitySignupId.value = activityId
            try {
                val signups = repository.getActivitySignups(activityId)
                // Adding the pair replaces any earlier list for the same activity id.
                _activitySignups.value = _activitySignups.value + (activityId to signups)
            } catch (_: Exception) {
                // 忽略加载失败，不影响主界面
            } finally {
                _loadingActivitySignupId.value = null
            }
        }
    }

    fun removeActivitySignup(activityId: String, targetUserId: String) {
        viewModelScope.launch {
            val operatorId = sessionManager.getUserId() ?: return@launch
            _removingSignupId.value = targetUserId
            try {
                // After removal, this activity's signups are fetched again so the cached list
                // matches the server.
                repository.removeActivitySignup(activityId, targetUserId, operatorId)
                val signups = repository.getActivitySignups(activityId)
                _activitySignups.value = _activitySignups.value + (activityId to signups)
                _toastEvents.emit("已移除")
            } catch (e: Exception) {
                // Failures use the manager mapping and go to a toast, so uiState keeps its success
                // state here.
                _toastEvents.emit(mapManagerError(e))
            } finally {
                _removingSignupId.value = null
            }
        }
    }

    /**
     * Checked in order, like mapManagerError. It shares the "Unauthorized" and "activity not
     * found" texts but has its own membership and capacity cases.
     */
    private fun mapSignupError(e: Exception): String = when {
        e.message?.contains("Unauthorized") == true -> "需要重新登录"
        e.message?.contains("not a circle member") == true -> "你不是本球圈成员"
        e.message?.contains("activity is full") == true -> "活动名额已满"
        e.message?.contains("activity not found") == true -> "活动不存在或已删除"
        else -> "操作失败，请稍后再试"
    }

    fun leaveCircle(onDone: () -> Unit = {}) {
        val userId = sessionManager.getUserId() ?: return
        viewModelScope.launch {
            try {
                // Calls the imported leaveCircle extension. No reload follows, and onDone runs
                // only on success.
                repository.leaveCircle(circleId, userId)
                onDone()
            } catch (e: Exception) {
                _uiState.value = CircleError(mapManagerError(e))
            }
        }
    }

    fun disbandCircle(onDone: () -> Unit = {}) {
        viewModelScope.launch {
            // The user id only gates the call, because disbandCircle receives just circleId.
            val userId = sessionManager.getUserId() ?: return@launch
            try {
                repository.disbandCircle(circleId)
                onDone()
            } catch (e: Exception) {
                _uiState.value = CircleError(mapManagerError(e))
            }
        }
    }

    /**
     * Runs in the caller's coroutine rather than viewModelScope. It fails with
     * IllegalStateException when the detail is not loaded or userStatus is not member, admin or
     * owner; for example, status "pending" fails. The check uses userStatus, not userRole.
     */
    suspend fun shareInviteToWeChat(): Result<Unit> {
        val currentState = _uiState.value as? CircleSuccessState ?: return Result.failure(
            IllegalStateException("球圈信息未加载")
        )
        if (currentState.userStatus !in listOf("member", "admin", "owner")) {
            return Result.failure(IllegalStateException("只有球圈成员可以邀请"))
        }

        val linkResult = shareRepository.createShareLink(
            targetType = "circle",
            targetId = currentState.circle.id,
            channel = "wechat_session"
        )
        // The non-local return passes a failed link result back to the caller unchanged.
        val inviteData = linkResult.getOrElse { return Result.failure(it) }
        // The share result is mapped to Unit, which drops its value but keeps any failure.
        return weChatShareRepository.shareMiniProgram(
            WeChatShareContent(
                title = inviteData.title,
                description = inviteData.description,
                webpageUrl = inviteData.fallbackUrl,
                path = inviteData.miniProgramPath,
                thumbUrl = inviteData.thumbUrl
            )
        ).map { }
    }

    fun getShareText(): String {
        // Returns an empty string until the detail has loaded.
        val currentState = _uiState.value as? CircleSuccessState ?: return ""
        // A null description becomes an empty string, so the text then ends right after the circle
        // name's closing bracket.
        return "邀请你加入球圈「${currentState.circle.name}」！${currentState.circle.description ?: ""}"
    }
}
