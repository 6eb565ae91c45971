/*
 * Backs the profile screen by loading the signed-in account and then, once per user id, the
 * profile album, dashboard stats and pending circle join request count. All screen data lives in
 * `_uiState`, and one-shot texts go out through `_messages`. `fetchProfile` is the entry point: on
 * success it calls `loadExtras`, which starts the other loads as independent coroutines. Avatar
 * and album edits update the state first; a failed album save restores the previous list. Album
 * photos that are still pending start a polling loop that re-reads the self profile until none are
 * pending.
 */
package com.cyrovia.app.feature.profile

import access.CoachAccessCache
import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coach.CoachAccessState
import com.cyrovia.app.data.repository.AccountRepository
import com.cyrovia.app.data.repository.AlbumPhoto
import com.cyrovia.app.data.repository.CircleRepository
import com.cyrovia.app.data.repository.DashboardRepository
import com.cyrovia.app.data.repository.FunctionsClient
import com.cyrovia.app.data.repository.GrowthRepository
import com.cyrovia.app.data.repository.MessageBatchRepository
import com.cyrovia.app.data.repository.PlayerFeedbackRepository
import com.cyrovia.app.data.repository.UserProfileRepository
import com.cyrovia.app.model.DashboardStats
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import app.error.ErrorMessages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import javax.inject.Inject
import app.profile.ui.AlbumPhotoUi
import app.profile.ui.MyProfileUiState
import app.profile.ui.ProfileFlags
import app.profile.ui.SaveAlbumPhotosJob
import com.cyrovia.app.data.repository.UploadImage

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    private val avatarRepository: FunctionsClient,
    private val circlesRepository: CircleRepository,
    private val dashboardRepository: DashboardRepository,
    private val growthRepository: GrowthRepository,
    private val playerFeedbackRepository: PlayerFeedbackRepository,
    private val userProfileRepository: UserProfileRepository,
    internal val profileAlbumRepository: MessageBatchRepository,
    @ApplicationContext private val appContext: Context,
) : ViewModel() {
    /**
     * Starts in the loading state, so the screen shows loading before the first fetch finishes.
     */
    internal val _uiState = MutableStateFlow(MyProfileUiState(isLoading = true))
    /**
     * Holds the user id last passed to `loadExtras`. It is set before the loads launch, so a
     * repeat call for the same id starts nothing.
     */
    private var loadedForUserId: String? = null
    private var lastGrowthLoadAt: Long = 0L
    private var growthViewTracked: Boolean = false

    val uiState = _uiState.asStateFlow()
    /**
     * With one buffer slot, `emit` and `tryEmit` can hand off a message while a collector is still
     * handling the previous one. There is no replay, so messages sent with no collector are lost.
     */
    internal val _messages = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val messages = _messages.asSharedFlow()
    /** Feature flags for the profile screen. */
    val flags = ProfileFlags()

    /**
     * Holds the single album polling job; `scheduleAlbumRetry` cancels it before starting a new
     * one.
     */
    private var albumRetryJob: Job? = null
    private companion object {
        const val GROWTH_STALE_MS = 60_000L
        /**
         * Together with `ALBUM_RETRY_TIMES`, this makes polling last at most 6 × 5 s = 30 s.
         */
        const val ALBUM_RETRY_INTERVAL_MS = 5_000L
        const val ALBUM_RETRY_TIMES = 6
        // Error codes reported for album media.
        const val ERROR_NOT_READY = "ALBUM_MEDIA_NOT_READY"
        const val ERROR_NOT_FOUND = "ALBUM_MEDIA_NOT_FOUND"
        const val ERROR_REJECTED = "ALBUM_MEDIA_REJECTED"
    }

    init {
        observeCurrentUser()
        loadProfile()
    }

    /**
     * Resets the error and shows loading itself, because a non-forced `fetchProfile` never sets
     * `isLoading` to true.
     */
    fun retry() {
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        loadProfile()
    }

    /**
     * `getOrThrow` turns an upload failure into an exception, so read and upload errors both reach
     * `onFailure`. The file name comes from the MIME type: "image/png" gives "profile.png", and a
     * null type gives "profile.jpg" sent as "image/jpeg".
     */
    fun updateAvatar(uri: Uri, displayName: String?) {
        viewModelScope.launch {
            _uiState.update { it.copy(isAvatarUploading = true, avatarErrorMessage = null) }
            val mimeType = appContext.contentResolver.getType(uri)
            runCatching { readImageBytes(uri) }.mapCatching { fileBytes ->
                avatarRepository.uploadAvatar(
                    fileBytes = fileBytes,
                    fileName = "profile.${extensionOf(mimeType)}",
                    mimeType = mimeType ?: "image/jpeg",
                    displayName = displayName,
                ).getOrThrow()
            }.onSuccess {
                _uiState.update { current ->
                    current.copy(
                        isAvatarUploading = false,
                        avatarErrorMessage = null,
                    )
                }
                _messages.emit("头像更新成功")
                // Runs in this same coroutine after the uploading flag is cleared. `loadExtras`
                // skips the user id it already loaded, so this reloads the user but not the album
                // or stats.
                fetchProfile(forceRefresh = true)
            }.onFailure { throwable ->
                val message = ErrorMessages.resolveMessage(0, "avatar_upload", null, throwable)
                _uiState.update { current ->
                    current.copy(
                        isAvatarUploading = false,
                        avatarErrorMessage = message,
                    )
                }
                // The error is shown inline through `avatarErrorMessage` and also sent as a
                // one-shot message.
                _messages.emit(message)
            }
        }
    }

    fun loadProfile() {
        viewModelScope.launch {
            fetchProfile()
        }
    }

    fun refresh() {
        viewModelScope.launch {
            fetchProfile(forceRefresh = true)
        }
    }

    /** Uploads the picked photo (tm-upload) as a pending album photo, then SaveAlbumPhotosJob saves it into the album (tm-profile-update). */
    fun addAlbumPhoto(uri: Uri, mimeType: String?) {
        viewModelScope.launch {
            // Reading and uploading share one `runCatching`, so a failure in either emits a single
            // album error and adds no placeholder.
            runCatching {
                readImageBytes(uri)
                UploadImage(profileAlbumRepository.mediaUploadRepository, uri, extensionOf(mimeType), { _, _ -> }, "album").upload()
            }.onSuccess { upload ->
                _uiState.update { it.copy(albumPhotos = it.albumPhotos + AlbumPhotoUi(url = null, mediaId = upload.mediaId, localUri = uri.toString(), pending = true)) }
                // Runs only after the pending placeholder with the returned `mediaId` is already
                // in `_uiState`.
                SaveAlbumPhotosJob(this@ProfileViewModel, true).run()
            }.onFailure { _messages.emit(ErrorMessages.resolveMessage(0, "profile_album", null, it)) }
        }
    }

    /**
     * Each round waits, re-reads the self profile, and leaves early once no photo `isPending`.
     * After six rounds, pending entries stay as they are. With no user loaded, `fetchSelfProfile`
     * returns at once, but the loop still waits out its rounds.
     */
    private fun scheduleAlbumRetry(autoAddFirstDemo: Boolean) {
        albumRetryJob?.cancel()
        albumRetryJob = viewModelScope.launch {
            repeat(ALBUM_RETRY_TIMES) {
                delay(ALBUM_RETRY_INTERVAL_MS)
                fetchSelfProfile(_uiState.value.user?.user_id)
                // `return@launch` ends the whole coroutine, not just this `repeat` round.
                if (_uiState.value.albumPhotos.none { photo -> photo.isPending }) return@launch
            }
        }
    }

    /**
     * Clears the celebrations so they are not shown again.
     */
    fun consumeCelebration() {
        _uiState.update { it.copy(celebrations = emptyList()) }
    }

    /**
     * Starts polling only if no loop is already active, so showing the screen again does not
     * restart the 30 s window.
     */
    fun onScreenShown() {
        trackGrowthViewIfReady()
        val hasPending = _uiState.value.albumPhotos.any { it.isPending }
        if (hasPending && albumRetryJob?.isActive != true) {
            scheduleAlbumRetry(autoAddFirstDemo = true)
        }
    }

    private fun trackGrowthViewIfReady() {
        // Growth tracking is gated off by [flags].
    }

    /**
     * An out-of-range index is ignored. The UI changes at once, for example [A,B,C] with index 1
     * becomes [A,C]. The change is saved only if the removed photo `hasUserPhoto`, and `current`
     * is kept for rollback.
     */
    fun removeAlbumPhoto(index: Int) {
        val current = _uiState.value.albumPhotos
        val removed = current.getOrNull(index) ?: return
        _uiState.update {
            it.copy(albumPhotos = current.filterIndexed { i, _ -> i != index })
        }
        if (removed.hasUserPhoto) saveSavedPhotos(current)
    }

    /**
     * For example, [A,B,C] with index 2 becomes [C,A,B]. Index 0, or a photo without a user photo,
     * changes nothing.
     */
    fun moveAlbumPhotoToFirst(index: Int) {
        val current = _uiState.value.albumPhotos
        val photo = current.getOrNull(index) ?: return
        if (!photo.hasUserPhoto || index == 0) return
        _uiState.update {
            it.copy(albumPhotos = listOf(photo) + current.filterIndexed { i, _ -> i != index })
        }
        saveSavedPhotos(current)
    }

    /** Persists the user's saved photos; [previous] is the album as it was before the change. */
    private fun saveSavedPhotos(previous: List<AlbumPhotoUi>) {
        // Reads the list after the caller's update and keeps display order. Entries whose `id` is
        // null are left out of the batch.
        val saved = _uiState.value.albumPhotos.filter { it.hasUserPhoto }
        val ids = saved.mapNotNull { it.id?.let { id -> AlbumPhoto(id, null) } }
        viewModelScope.launch {
            profileAlbumRepository.runBatch(ids)
                .onFailure { throwable ->
                    // Roll back visually: a failed save must not imply the photo is preserved.
                    _uiState.update { it.copy(albumPhotos = previous) }
                    _messages.emit(ErrorMessages.resolveMessage(0, "profile_album", null, throwable))
                }
        }
    }

    /**
     * A full loading state is shown only when forced and no user is loaded yet, so a refresh does
     * not blank data already on screen.
     */
    suspend fun fetchProfile(forceRefresh: Boolean = false) {
        if (forceRefresh && _uiState.value.user == null) {
            _uiState.update {
                it.copy(
                    isLoading = true,
                    errorMessage = null,
                )
            }
        }

        accountRepository.fetchCurrentUser()
            .onSuccess { user ->
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        user = user,
                        errorMessage = null,
                    )
                }
                // `loadExtras` does nothing for an id it already loaded, so repeated fetches do
                // not reload the extras.
                loadExtras(user.user_id)
            }
            .onFailure { throwable ->
                val message = ErrorMessages.resolveMessage(0, "profile_load", null, throwable)
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = message,
                    )
                }
                // With no user yet, `errorMessage` drives the screen. With a user already shown,
                // the error also goes out as a non-suspending one-shot message.
                if (_uiState.value.user != null) _messages.tryEmit(message)
            }
    }

    suspend fun fetchGrowth(forceRefresh: Boolean) {
        // Growth loading is gated off by [flags]; nothing to load.
    }

    /**
     * A blank id returns at once, and failures leave the state unchanged. Server photos come first
     * and local pending ones are kept after them: server [p1,p2] plus pending X gives [p1,p2,X].
     * Local photos that are not pending are replaced.
     */
    suspend fun fetchSelfProfile(userId: String?) {
        if (userId.isNullOrBlank()) return
        userProfileRepository.fetchProfile(userId)
            .onSuccess { summary ->
                _uiState.update {
                    it.copy(
                        albumPublic = summary.albumPublic,
                        albumPhotos = summary.albumPhotos.map { photoId -> AlbumPhotoUi(photoId) } +
                            it.albumPhotos.filter { photo -> photo.isPending },
                    )
                }
            }
    }

    private fun observeCurrentUser() {
        viewModelScope.launch {
        }
    }

    /**
     * Each load runs in its own coroutine, so one slow or failing load does not hold up the
     * others. Because the field starts as null, a first call with null does nothing.
     */
    fun loadExtras(userId: String?) {
        if (loadedForUserId == userId) return
        loadedForUserId = userId
        viewModelScope.launch { fetchSelfProfile(userId) }
        viewModelScope.launch { fetchDashboardStats(userId) }
        viewModelScope.launch { fetchPendingCircleJoinRequestCount(userId) }
        viewModelScope.launch { fetchGrowth(forceRefresh = true) }
    }

    /**
     * Any exception from the count call sets the count to 0.
     */
    suspend fun fetchPendingCircleJoinRequestCount(userId: String?) {
        if (userId.isNullOrBlank()) return
        runCatching { circlesRepository.managedPendingCount(userId) }
            .onSuccess { count -> _uiState.update { it.copy(pendingInviteCount = count) } }
            .onFailure { _uiState.update { it.copy(pendingInviteCount = 0) } }
    }

    /**
     * Missing social or match sections count as 0, and missing coach or class sections count as
     * false. On failure, the previous stats and coach access stay in place.
     */
    suspend fun fetchDashboardStats(userId: String?) {
        if (userId.isNullOrBlank()) return
        dashboardRepository.fetchMeDashboard(userId).onSuccess { dashboard ->
            val social = dashboard.socialStats
            val match = dashboard.matchStats
            val stats = DashboardStats(
                social?.followersCount ?: 0,
                social?.followingCount ?: 0,
                social?.postsTotal ?: 0,
                social?.likesReceivedTotal ?: 0,
                match?.createdMatchesTotal ?: 0,
                match?.joinedMatchesTotal ?: 0,
            )
            val isCoach = dashboard.coach?.isCoach == true
            val toolsEnabled = dashboard.coach?.toolsEnabled == true
            val hasClasses = dashboard.classes?.hasAny == true
            val coachAccess = CoachAccessState(isCoach, toolsEnabled, hasClasses)
            // Persist coach access only when it differs from the cached value.
            if (CoachAccessCache.current != coachAccess) {
                // The in-memory cache is updated right away, while `apply` writes the preferences
                // in the background.
                CoachAccessCache.current = coachAccess
                appContext.applicationContext
                    .getSharedPreferences("tm_coach_access", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("is_coach", isCoach)
                    .putBoolean("tools_enabled", toolsEnabled)
                    .putBoolean("has_classes", hasClasses)
                    .apply()
            }
            _uiState.update { current ->
                current.copy(stats = stats, coachAccess = coachAccess)
            }
        }
    }

    /**
     * Reads on the IO dispatcher. A null stream or zero bytes raises `IllegalStateException`
     * through `error`, which the callers' `runCatching` catches.
     */
    suspend fun readImageBytes(uri: Uri): ByteArray = withContext(Dispatchers.IO) {
        appContext.contentResolver.openInputStream(uri)
            ?.use { stream -> stream.readBytes() }
            ?.takeIf(ByteArray::isNotEmpty)
            ?: error("无法读取图片文件")
    }

    /**
     * Matches case-insensitively. "image/heif" also gives "heic", and null or any unlisted type
     * falls back to "jpg".
     */
    private fun extensionOf(mimeType: String?): String =
        when (mimeType?.lowercase(Locale.ROOT)) {
            "image/heic", "image/heif" -> "heic"
            "image/webp" -> "webp"
            "image/png" -> "png"
            else -> "jpg"
        }
}
