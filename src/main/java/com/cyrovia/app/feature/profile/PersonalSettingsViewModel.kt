/*
 * Backs the personal settings screen with one state flow. On creation it loads the signed-in user
 * and the location regions; the screen then calls in to pick and upload an avatar or to save
 * profile fields. Each operation sets a busy flag in the state, calls a repository that returns a
 * Result, and folds success or failure back into the state, using a fixed fallback message when
 * the error carries none. The avatar path runs from the gallery picker to reading the image bytes
 * on the IO dispatcher to the upload. Only the returned avatar is written into the cached user.
 * Profile saves are refused while a save or an avatar upload is in progress.
 */
package com.cyrovia.app.feature.profile

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.SessionManager
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.repository.FunctionsClient
import com.cyrovia.app.data.repository.RegionRepository
import com.cyrovia.app.data.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import app.profile.ui.PersonalSettingsUiState
import app.ui.components.ScreenToast
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import media.CoilImageEngine
import util.findActivity
import validation.isShortText
import validation.truncateDisplayWidth
import validation.validateProfile

@HiltViewModel
class PersonalSettingsViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val avatarRepository: FunctionsClient,
    private val sessionManager: SessionManager,
    private val regionRepository: RegionRepository,
    @ApplicationContext private val appContext: Context
) : ViewModel() {
    /**
     * Every boolean starts false, the nullable fields start null and the region list starts empty
     * until the loads started in init fill them in.
     */
    private val _uiState = MutableStateFlow(
        PersonalSettingsUiState(false, false, false, null, null, false, null, emptyList(), false, null)
    )
    val uiState: StateFlow<PersonalSettingsUiState> = _uiState.asStateFlow()

    /**
     * Both loads launch their own coroutines at construction, so they run concurrently and either
     * may finish first.
     */
    init {
        loadUser()
        loadLocationRegions()
    }

    /**
     * With force = false, a call made while regions are loading or after they have loaded does
     * nothing; force = true always reloads. A failed load leaves an empty list empty, so a later
     * unforced call tries again.
     */
    fun loadLocationRegions(force: Boolean = false) {
        val current = _uiState.value
        // Skip when regions are already loading or loaded, unless a reload is forced
        if (!force && (current.isLocationRegionsLoading || current.locationRegions.isNotEmpty())) return

        viewModelScope.launch {
            // The shared errorMessage is cleared as well as the region error, so a message left by
            // another operation disappears once a region load starts.
            _uiState.update {
                it.copy(
                    isLocationRegionsLoading = true,
                    locationRegionsError = null,
                    errorMessage = null
                )
            }
            regionRepository.fetchRegions()
                .onSuccess { regions ->
                    _uiState.update {
                        it.copy(
                            locationRegions = regions,
                            isLocationRegionsLoading = false,
                            locationRegionsError = null
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // Any previously loaded regions are kept; only the loading flag and the
                        // region error change.
                        it.copy(
                            isLocationRegionsLoading = false,
                            locationRegionsError = error.message ?: "数据库连接出错，请检查网络"
                        )
                    }
                }
        }
    }

    /**
     * Without a signed-in user id this returns without touching the state. Both outcomes set
     * isLoading to false.
     */
    fun loadUser() {
        val userId = sessionManager.getUserId() ?: return

        viewModelScope.launch {
            userRepository.getUser(userId)
                .onSuccess { user ->
                    _uiState.update {
                        it.copy(
                            user = user,
                            isLoading = false,
                            errorMessage = null
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = error.message ?: "加载失败"
                        )
                    }
                }
        }
    }

    /**
     * uploadProgress stays true across both the read and the upload, which also makes
     * updateProfile return early until it clears. Every exit path below resets it.
     */
    fun updateAvatar(uri: Uri, imageFileName: String?) {
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    uploadProgress = true,
                    errorMessage = null,
                    saveMessage = null
                )
            }

            // The image is fully read into memory before the upload call. Read errors are shown
            // like upload errors and end the upload.
            val imageBytes = try {
                readImageBytes(uri)
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the coroutine, as when viewModelScope is cancelled,
                // is not shown to the user as a read error.
                throw e
            } catch (e: Exception) {
                _uiState.update { state ->
                    state.copy(
                        uploadProgress = false,
                        errorMessage = e.message ?: "头像上传失败"
                    )
                }
                return@launch
            }
            // Only the avatar field from the response is copied into the cached user. If no user
            // has loaded yet, user stays null and the new avatar is not kept in state.
            avatarRepository.updateAvatar(
                imageBytes = imageBytes,
                fileName = imageFileName
            ).fold(
                onSuccess = {
                    _uiState.update { state ->
                        val nextUser = state.user?.copy(avatar = it.avatar)
                        state.copy(
                            uploadProgress = false,
                            user = nextUser
                        )
                    }
                },
                onFailure = {
                    _uiState.update { state ->
                        state.copy(
                            uploadProgress = false,
                            errorMessage = it.message ?: "头像上传失败"
                        )
                    }
                }
            )
        }
    }

    /**
     * Opens the gallery for one image and uploads the chosen one as the avatar; a context
     * without an activity opens nothing and says so through [messenger].
     */
    suspend fun pickAndUploadAvatar(context: Context, messenger: ScreenToast) {
        val activity = context.findActivity() ?: return messenger.show("无法打开相册")
        // The picker is limited to one image in single-selection mode, and it loads previews
        // through the Coil engine.
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setSelectionMode(SelectModeConfig.SINGLE)
            .setMaxSelectNum(1)
            .setImageEngine(CoilImageEngine.instance)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // Runs when the picker returns. updateAvatar launches in viewModelScope, so the
                // upload runs on its own after this callback ends. An empty result list does
                // nothing, the same as cancelling.
                override fun onResult(result: ArrayList<LocalMedia>) {
                    val selected = result.getOrNull(0) ?: return
                    // availablePath is parsed into the Uri that readImageBytes later opens through
                    // the content resolver.
                    updateAvatar(Uri.parse(selected.availablePath), selected.fileName)
                }

                override fun onCancel() {}
            })
    }

    /**
     * use closes the stream after every byte has been read. A null stream from the resolver
     * becomes an IllegalArgumentException, whose message updateAvatar shows as the error.
     */
    suspend fun readImageBytes(uri: Uri): ByteArray = withContext(Dispatchers.IO) {
        appContext.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw IllegalArgumentException("无法读取头像图片")
    }

    /**
     * Checks run in order: a busy state returns silently, then the full-profile check runs only
     * when requireComplete is true, then the nickname length check runs. Either of the last two
     * failing sets errorMessage and sends nothing.
     */
    fun updateProfile(
        nickname: String,
        gender: String,
        clappingHand: String,
        webTestScore: Double?,
        location: LocationSelection?,
        requireComplete: Boolean = false
    ) {
        val userId = sessionManager.getUserId() ?: return
        val currentState = _uiState.value
        if (currentState.isSaving || currentState.uploadProgress) return

        if (requireComplete) {
            // The avatar checked is the one in the cached user, so a required avatar passes only
            // after loadUser or a successful upload has filled it in.
            val validationError = validateProfile(
                location = location,
                webTestScore = webTestScore,
                avatarPath = currentState.user?.avatar,
                nickname = nickname,
                gender = gender
            )
            if (validationError != null) {
                _uiState.update { it.copy(errorMessage = validationError) }
                return
            }
        }

        // The length check below uses the trimmed nickname as typed, while the value sent to the
        // repository is this trimmed and width-truncated one.
        val cleanNickname = nickname.trim().truncateDisplayWidth()
        if (!nickname.trim().isShortText()) {
            _uiState.update {
                it.copy(errorMessage = "昵称最多 10 个中文或 20 个英文字符")
            }
            return
        }
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isSaving = true,
                    errorMessage = null,
                    saveMessage = null
                )
            }
            userRepository.updateUser(
                userId = userId,
                nickname = cleanNickname,
                gender = gender,
                clappingHand = clappingHand,
                webTestScore = webTestScore,
                location = location,
                requireComplete = requireComplete
            ).onSuccess {
                    // isSaved stays true until resetSavedState is called, so the screen can react
                    // to a save once and then clear the flag.
                    _uiState.update { state ->
                        state.copy(
                            isSaving = false,
                            errorMessage = null,
                            isSaved = true
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isSaving = false,
                            errorMessage = error.message ?: "保存失败"
                        )
                    }
                }
        }
    }

    fun resetSavedState() {
        _uiState.update { it.copy(isSaved = false) }
    }
}
