/*
 * Drives a multi-step flow for composing a photo diary post, keeping the whole screen state in one
 * StateFlow that every UI action rewrites with copy(). One-shot texts go out on the messages flow
 * and close requests on the events flow. Picking a match fills in title, venue, duration and time,
 * and loads partners in a cancellable job. Publishing resolves a city code, uploads the rendered
 * card and then each photo to server-issued URLs, registers the media and creates the post.
 * Sharing either saves the card to the shared album or writes a private PNG handed to
 * weChatShareRepository.
 */
package com.cyrovia.app.feature.diary

import analytics.Analytics
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.response.ApiException
import com.cyrovia.app.data.model.UploadFileRequest
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.data.repository.DashboardRepository2
import com.cyrovia.app.data.repository.FeedRepository
import com.cyrovia.app.data.repository.MediaMetaPayload
import com.cyrovia.app.data.repository.PostCreateRequest
import com.cyrovia.app.data.repository.MatchRepository
import com.cyrovia.app.data.repository.UserLocationResolver
import com.cyrovia.app.data.repository.WeChatShareRepository
import com.cyrovia.app.data.repository.createMediaDocs
import com.cyrovia.app.data.repository.createPost
import com.cyrovia.app.data.repository.createUploadUrls
import com.cyrovia.app.data.repository.WeChatScene
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import diary.CloseDiaryEvent
import diary.DiaryMatchOption
import diary.Created
import diary.DiaryPreviewVariant
import diary.XiaohongShuGuideState
import diary.DiaryShareTarget
import diary.DiaryTemplate
import diary.DiaryUiState
import diary.PlanLabels
import app.error.ErrorMessages
import app.format.DisplayFormat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.ImageSize
import java.io.ByteArrayOutputStream
import java.io.File
import javax.inject.Inject

/**
 * Hilt supplies the repositories and the application context, and the optional match id comes from
 * the navigation arguments in SavedStateHandle.
 */
@HiltViewModel
class DiaryViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val matchRepository: MatchRepository,
    private val diaryRepository: DashboardRepository2,
    private val feedRepository: FeedRepository,
    private val weChatShareRepository: WeChatShareRepository,
    private val locationResolver: UserLocationResolver,
    @ApplicationContext private val context: Context
) : ViewModel()  {

    /**
     * A blank argument becomes null, so no loaded option can match it and nothing is preselected.
     */
    private val initialMatchId: String? = savedStateHandle.get<String>(ARG_MATCH_ID)?.takeUnless {
        it.isBlank()
    }

    /**
     * Holds the partner load for the current match so that selecting another match can cancel it
     * before a late result overwrites the new match's partners.
     */
    private var partnersJob: Job? = null

    /**
     * The arguments are positional, so their order must follow the DiaryUiState constructor; the
     * flow starts at the photo step with the default title and the current time.
     */
    private val _uiState = MutableStateFlow(
        DiaryUiState(
            PlanLabels.Photos,
            emptyList(),
            DiaryTemplate.Magazine,
            "今天打球了",
            false,
            "",
            "",
            "",
            System.currentTimeMillis(),
            null,
            emptyList(),
            false,
            false,
            emptyList(),
            emptySet(),
            false,
            false,
            false,
            false,
            false,
            null,
            null,
            DiaryPreviewVariant.Xiaohongshu,
            false,
            null,
        )
    )

    val uiState: StateFlow<DiaryUiState> = _uiState.asStateFlow()

    /**
     * With no replay, a message emitted while nothing collects is dropped; the buffer only lets
     * tryEmit succeed for a few messages queued ahead of a slow collector.
     */
    private val _messages = MutableSharedFlow<String>(extraBufferCapacity = 4)
    val messages: SharedFlow<String> = _messages.asSharedFlow()

    /**
     * CloseDiaryEvent is used as an object, so collectors only learn that a close was asked for.
     */
    private val _events = MutableSharedFlow<CloseDiaryEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<CloseDiaryEvent> = _events.asSharedFlow()

    /**
     * The warmup and the option load run as separate coroutines, with no order between them.
     */
    init {
        viewModelScope.launch {
            matchRepository.warmupMatches()
        }
        loadMatchOptions()
    }

    fun selectTemplate(template: DiaryTemplate) {
        _uiState.update { it.copy(template = template) }
    }

    fun setPreviewVariant(variant: DiaryPreviewVariant) {
        _uiState.update { it.copy(previewVariant = variant) }
    }

    /**
     * The limit check reads a snapshot, while the update re-reads the state. For example, 7 photos
     * plus 4 new distinct URIs gives 11, so the message fires and only the 7 old ones plus the
     * first 2 new ones are kept.
     */
    fun addPhotos(uris: List<Uri>) {
        if (uris.isEmpty()) return
        val current = _uiState.value.photos
        if ((current + uris).distinct().size > 9) {
            _messages.tryEmit("最多 9 张，已选取前 9 张")
        }
        _uiState.update { it.copy(photos = (it.photos + uris).distinct().take(9)) }
    }

    /**
     * An index outside the list removes nothing, because no element matches it.
     */
    fun removePhoto(index: Int) {
        _uiState.update {
            it.copy(photos = it.photos.filterIndexed { photoIndex, _ -> photoIndex != index })
        }
    }

    /**
     * Moves the chosen photo to the front and keeps the others in order, so with [a, b, c] and
     * index 2 the list becomes [c, a, b]. An index out of range returns the state unchanged.
     */
    fun makeCover(index: Int) {
        _uiState.update {
            val selected = it.photos.getOrNull(index) ?: return@update it
            it.copy(photos = listOf(selected) + it.photos.filterIndexed { photoIndex, _ -> photoIndex != index })
        }
    }

    /**
     * Marks the title as edited, so later match selections stop overwriting it.
     */
    fun setTitle(value: String) = _uiState.update { it.copy(title = value, titleEdited = true) }

    fun setNote(value: String) = _uiState.update { it.copy(note = value) }

    fun setVenue(value: String) = _uiState.update { it.copy(venue = value) }

    fun setDuration(value: String) = _uiState.update { it.copy(duration = value) }

    /**
     * Ticking or unticking the box also clears any earlier consent error highlight.
     */
    fun setConsent(value: Boolean) = _uiState.update { it.copy(consentChecked = value, consentError = false) }

    /**
     * The order matters: an open match picker is closed first, then the flow steps back one plan.
     * Only at the first plan does it either close at once, when there is nothing to lose, or ask
     * for confirmation.
     */
    fun back() {
        val current = _uiState.value
        val plan = current.plan
        if (current.showMatchPicker) {
            closeMatchPicker()
            return
        }
        if (PlanLabels.entries.getOrNull(plan.ordinal - 1) != null) {
            _uiState.update { it.copy(plan = PlanLabels.entries.getOrNull(plan.ordinal - 1)!!) }
        } else if (current.photos.isEmpty() || current.published) {
            _events.tryEmit(CloseDiaryEvent)
        } else {
            _uiState.update { it.copy(requestingExit = true) }
        }
    }

    /**
     * Index 0 needs at least one photo, index 2 needs a non-blank title, and index 3 never
     * advances. The Info step also needs consent, and the last entry has no successor, so
     * getOrNull ends there.
     */
    fun next() {
        val current = _uiState.value
        when (current.plan.ordinal) {
            0 -> if (current.photos.isEmpty()) return
            2 -> if (current.title.isBlank()) return
            3 -> return
        }
        if (current.plan == PlanLabels.Info && !current.consentChecked) {
            _uiState.update { it.copy(consentError = true) }
            _messages.tryEmit("请先勾选“照片中如有他人，我已征得对方同意”")
            return
        }
        // Each forward step resets the preview to its default variant.
        val nextPlan = PlanLabels.entries.getOrNull(current.plan.ordinal + 1) ?: return
        _uiState.update {
            it.copy(
                plan = nextPlan,
                previewVariant = DiaryPreviewVariant.Xiaohongshu,
            )
        }
    }

    fun openMatchPicker() {
        _uiState.update { it.copy(showMatchPicker = true) }
        // Loads again only when the list is empty and no load is running, which retries after a
        // failed initial load without starting a duplicate.
        if (_uiState.value.matchOptions.isEmpty() && !_uiState.value.matchesLoading) {
            loadMatchOptions()
        }
    }

    fun closeMatchPicker() = _uiState.update { it.copy(showMatchPicker = false) }

    /**
     * Passing null unlinks the match and restores the default title unless the user edited it. The
     * published time is reset to now.
     */
    fun selectMatch(option: DiaryMatchOption?) {
        partnersJob?.cancel()
        _uiState.update { state ->
            if (option == null) {
                state.copy(
                    title = if (state.titleEdited) state.title else "今天打球了",
                    publishedAt = System.currentTimeMillis(),
                    selectedMatch = null,
                    showMatchPicker = false,
                    partners = emptyList(),
                    partnerUserIds = emptySet(),
                    matchLinked = false,
                )
            } else {
                // A start time of 0 or less is treated as unknown, so the earlier publishedAt is
                // kept.
                val startMillis = option.startMillis.takeIf { it > 0L }
                state.copy(
                    title = if (state.titleEdited) {
                        state.title
                    } else {
                        // A trimmed match title is cut to 20 characters, and an empty one falls
                        // back to the default title; venue and duration likewise keep the old
                        // values when the match gives none.
                        option.title.trim().takeIf { it.isNotEmpty() }?.take(20) ?: "今天打球了"
                    },
                    venue = option.venue.take(20).ifEmpty { state.venue },
                    duration = DisplayFormat.formatDurationBetween(option.startMillis, option.endMillis) ?: state.duration,
                    publishedAt = startMillis ?: state.publishedAt,
                    selectedMatch = option,
                    showMatchPicker = false,
                    partners = emptyList(),
                    partnerUserIds = emptySet(),
                    matchLinked = true,
                )
            }
        }
        // Partners are cleared in the update above and refilled by a fresh load for the new match
        // only.
        option?.let { loadPartners(it.matchId) }
    }

    fun togglePartner(userId: String) = _uiState.update {
        val out = if (userId in it.partnerUserIds) it.partnerUserIds - userId else it.partnerUserIds + userId
        it.copy(partnerUserIds = out)
    }

    /**
     * Unpublished photos count as unsaved work, so closing then raises the exit confirmation
     * instead of the close event.
     */
    fun requestClose() {
        val current = _uiState.value
        if (current.photos.isNotEmpty() && !current.published) {
            _uiState.update { it.copy(requestingExit = true) }
            return
        }
        _events.tryEmit(CloseDiaryEvent)
    }

    fun confirmExit() {
        _uiState.update { it.copy(requestingExit = false) }
        _events.tryEmit(CloseDiaryEvent)
    }

    fun dismissExit() = _uiState.update { it.copy(requestingExit = false) }

    fun dismissXhsGuide() = _uiState.update { it.copy(xhsGuide = null) }

    /**
     * Clears the guide even when the target app is not installed, in which case nothing is
     * launched.
     */
    fun openXiaohongshu() {
        dismissXhsGuide()
        val launchIntent = xhsLaunchIntent() ?: return
        runCatching {
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, not an activity. A launch failure is swallowed.
            context.startActivity(launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    fun xhsLaunchIntent(): Intent? =
        context.packageManager.getLaunchIntentForPackage(XHS_PACKAGE)

    /** Saves the card to the album (Pictures/CyroVia), where Xiaohongshu picks it, then shows the guide to post it. */
    fun shareToXiaohongshu(card: Bitmap) {
        // Only a completed insert and write leads to showing the guide; any thrown failure on the
        // IO dispatcher becomes the retry message.
        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    val values = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, "diary_${System.currentTimeMillis()}.png")
                        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/CyroVia")
                    }
                    val resolver = context.contentResolver
                    // A null URI from insert makes checkNotNull throw, which runCatching turns
                    // into the failure path.
                    val uri = checkNotNull(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))
                    checkNotNull(resolver.openOutputStream(uri)).use { it.write(card.compressPng()) }
                }
            }.onSuccess { _uiState.update { it.copy(xhsGuide = XiaohongShuGuideState) } }
                .onFailure { _messages.tryEmit("卡片保存失败，请重试") }
        }
    }

    /**
     * shareBusy works as a lock: a second share is ignored until the running one clears it,
     * whichever path it takes.
     */
    fun share(target: DiaryShareTarget, image: Bitmap) {
        if (_uiState.value.shareBusy != null) return
        _uiState.update { it.copy(shareBusy = target) }
        viewModelScope.launch {
            // runCatching wraps a Result, so thrown errors reach onFailure, while a failure that
            // shareToWeChat returns arrives as a failed inner result.
            val result = runCatching { shareToWeChat(target, image.compressPng(), System.currentTimeMillis()) }
            result
                .onSuccess { shared ->
                    if (shared.isSuccess) {
                        // The share is tracked only when the inner result succeeds.
                        trackShare(target)
                        _uiState.update { it.copy(shareBusy = null) }
                    } else {
                        _uiState.update { it.copy(shareBusy = null) }
                        _messages.tryEmit(shared.exceptionOrNull()?.message ?: "操作失败，请重试")
                    }
                }
                .onFailure {
                    _uiState.update { it.copy(shareBusy = null) }
                    _messages.tryEmit(it.message ?: "操作失败，请重试")
                }
        }
    }

    /**
     * Guards against double submission and against publishing again. The state snapshot taken here
     * is what gets uploaded, so edits made during the upload are not sent.
     */
    fun publish(card: Bitmap) {
        val current = _uiState.value
        if (current.publishing || current.published) return
        if (!current.consentChecked) {
            _uiState.update { it.copy(consentError = true) }
            _messages.tryEmit("请先勾选“照片中如有他人，我已征得对方同意”")
            return
        }
        // publishing stays true until the coroutine ends, which keeps the guard above closed
        // during the upload.
        _uiState.update { it.copy(publishing = true) }
        viewModelScope.launch {
            runCatching {
                upload(card, current)
            }.onSuccess { publishedCard ->
                _uiState.update {
                    it.copy(
                        publishing = false,
                        published = true,
                        createdPostId = publishedCard.postId,
                    )
                }
            }.onFailure { error ->
                _uiState.update { it.copy(publishing = false) }
                handlePublishError(error)
            }
        }
    }

    /**
     * A CancellationException is rethrown so that clearing the scope still cancels the coroutine.
     * Any other failure only clears the loading flag, which later lets openMatchPicker retry.
     */
    private fun loadMatchOptions() {
        _uiState.update { it.copy(matchesLoading = true) }
        viewModelScope.launch {
            val options = runCatching { matchRepository.loadDiaryMatchesOrWarmup() }.getOrElse {
                if (it is CancellationException) throw it
                _uiState.update { state -> state.copy(matchesLoading = false) }
                return@launch
            }
            val initialOption = options.firstOrNull { it.matchId == initialMatchId }
            _uiState.update {
                it.copy(
                    matchOptions = options,
                    matchesLoading = false,
                )
            }
            // The navigation match is applied only if the user has not already chosen one while
            // the load ran.
            if (initialOption != null && _uiState.value.selectedMatch == null) {
                selectMatch(initialOption)
            }
        }
    }

    /**
     * A failed load other than cancellation is ignored, which leaves the partner list empty as
     * selectMatch set it.
     */
    private fun loadPartners(matchId: String) {
        partnersJob = viewModelScope.launch {
            runCatching { matchRepository.loadMatchPartners(matchId) }
                .onSuccess { partners ->
                    _uiState.update { it.copy(partners = partners) }
                }
                .onFailure {
                    if (it is CancellationException) throw it
                }
        }
    }

    /**
     * Server error codes pick the reaction. An unchecked-in or missing match is unlinked, while a
     * consent error sends the user back to the Info step with the box cleared and highlighted. Any
     * other API error shows its user message, and non-API errors go through ErrorMessages.
     */
    fun handlePublishError(error: Throwable) {
        val apiError = error as? ApiException
        val errorCode = apiError?.result?.errorCode
        if (errorCode == "MATCH_NOT_CHECKED_IN" || errorCode == "MATCH_NOT_FOUND") {
            selectMatch(null)
            _messages.tryEmit(apiError?.result?.userMessage() ?: "只有参加并签到过这场球局，才能关联这场球局")
            return
        }
        if (errorCode == "DIARY_CONSENT_REQUIRED") {
            _uiState.update {
                it.copy(plan = PlanLabels.Info, consentChecked = false, consentError = true)
            }
            // errorCode can only be non-null when the cast to ApiException succeeded, so apiError
            // is set here.
            _messages.tryEmit(apiError!!.result.userMessage())
            return
        }
        if (apiError != null) {
            _messages.tryEmit(apiError.result.userMessage())
            return
        }
        _messages.tryEmit(
            ErrorMessages.resolveMessage(
                flags = 0,
                key = "diary_publish",
                error = error,
                fallback = "发布失败，请稍后再试"
            )
        )
    }

    /**
     * Resolves the location first, so a missing city code throws before anything is uploaded. Each
     * repository Result is unwrapped with getOrThrow, so the first failure aborts the whole chain
     * and reaches handlePublishError.
     */
    suspend fun upload(card: Bitmap, state: DiaryUiState): Created {
        val location = locationResolver.resolveLocationSelection()
        val cityCode = location.cityCode?.takeUnless { it.isBlank() }
            ?: throw IllegalStateException("无法获取同城编码，请先开启定位或在个人资料中选择所在城市")
        val cardBytes = withContext(Dispatchers.Default) {
            // JPEG encoding of the card runs on the Default dispatcher because compressing is CPU
            // work.
            card.encodeCardJpeg()
        }
        // At most 9 photos are sent, so with the card there are at most 10 upload requests.
        val photos = state.photos.filterIsInstance<Uri>().take(9)
        // 第一个上传地址给卡片图，其余依次给照片
        val requests = List(photos.size + 1) { UploadFileRequest("image", "jpg") }
        // With 3 photos, 4 requests are sent: target 0 takes the card and targets 1 to 3 take the
        // photos in order.
        val uploadTargets = feedRepository.createUploadUrls(requests).getOrThrow()
        // The index mapping below needs exactly one target per request.
        check(uploadTargets.size == requests.size) { "上传地址数量不对" }
        // A LinkedHashMap keeps keys in insertion order, with the card first and then the photos.
        // Each key is the media id plus the ":original" suffix.
        val metadata = LinkedHashMap<String, MediaMetaPayload>()
        val cardTarget = uploadTargets[0]
        feedRepository.uploadToUrl(cardTarget.uploadUrl, cardBytes, JPEG).getOrThrow()
        // The card's dimensions are given as fixed numbers, not read from the bitmap.
        metadata["${cardTarget.mediaId}:original"] = MediaMetaPayload(
            sizeBytes = cardBytes.size.toLong(),
            width = 1080,
            height = 1440
        )

        // Photos are read and uploaded one at a time; a photo whose bounds cannot be decoded is
        // still sent, with null width and height.
        photos.forEachIndexed { index, uri ->
            val target = uploadTargets[index + 1]
            val original = withContext(Dispatchers.IO) {
                readPhotoBytes(uri)
            }
            feedRepository.uploadToUrl(target.uploadUrl, original, JPEG).getOrThrow()
            val size = withContext(Dispatchers.IO) {
                readImageSize(uri)
            }
            metadata["${target.mediaId}:original"] = MediaMetaPayload(
                sizeBytes = original.size.toLong(),
                width = size?.width,
                height = size?.height
            )
        }

        // The media documents supply the ids the post refers to.
        val media = feedRepository.createMediaDocs(uploadTargets, metadata).getOrThrow()
        val title = state.title.trim()
        // The text is the title, or the default title when blank, followed by the trimmed note on
        // a new line if it is not empty; a title of "  Hi " with an empty note gives "Hi".
        val postResult = feedRepository.createPost(
            PostCreateRequest(
                contentText = listOf(
                    title.ifEmpty { "今天打球了" },
                    state.note.trim()
                ).filter { it.isNotEmpty() }.joinToString("\n"),
                mediaIds = ArrayList(media.map { it.id }),
                visibility = "public",
                locationText = location.locationText,
                cityCode = cityCode,
                matchId = state.selectedMatch?.matchId,
                postType = "diary",
                consentConfirmed = state.consentChecked
            )
        ).getOrThrow()
        // Only postId is read back by publish; mediaCount and pendingReview are passed through in
        // Created.
        return Created(
            mediaCount = media.size,
            postId = postResult.postId,
            pendingReview = postResult.pendingReview
        )
    }

    /**
     * Returns a failure instead of throwing when the app is missing, so share shows that message.
     * map drops the repository's success value and keeps only success or failure.
     */
    private suspend fun shareToWeChat(
        target: DiaryShareTarget,
        imageBytes: ByteArray,
        timestampMillis: Long
    ): Result<Unit> {
        if (!weChatShareRepository.isWeChatInstalled()) {
            return Result.failure(IllegalStateException("未安装微信"))
        }
        val shareImage = withContext(Dispatchers.IO) {
            saveBytesToSharePath(timestampMillis, imageBytes)
        }
        // Moments maps to the TIMELINE scene; every other target maps to SESSION.
        val scene = if (target == DiaryShareTarget.Moments) WeChatScene.TIMELINE else WeChatScene.SESSION
        return weChatShareRepository
            .shareImageFile(shareImage, scene)
            .map { }
    }

    /**
     * Writes into app-private storage under SHARE_DIR, creating the directory if needed. Two
     * shares with the same timestamp write to the same file name.
     */
    private fun saveBytesToSharePath(timestampMillis: Long, bytes: ByteArray): File {
        val dir = File(context.filesDir, SHARE_DIR).apply { mkdirs() }
        val file = File(dir, "diary_$timestampMillis.png")
        file.outputStream().use { it.write(bytes) }
        return file
    }

    /**
     * A null stream from the resolver becomes a thrown error, which aborts the upload.
     */
    private fun readPhotoBytes(uri: Uri): ByteArray =
        context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw IllegalStateException("读取照片失败")

    /**
     * inJustDecodeBounds reads only the header, so no pixels are allocated. An unreadable stream
     * leaves the bounds unset, and the check below returns null.
     */
    private fun readImageSize(uri: Uri): ImageSize? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, options)
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) return null
        return ImageSize(options.outWidth, options.outHeight)
    }

    /**
     * target_id is added only after publishing has stored a post id. The properties are built
     * before the privacy check, but nothing is sent until it passes.
     */
    fun trackShare(target: DiaryShareTarget) {
        val properties = buildMap<String, String> {
            put("target_type", "post")
            put("channel", target.trackingName)
            val postId = _uiState.value.createdPostId
            if (postId != null) {
                put("target_id", postId)
            }
        }
        // 用户同意隐私协议前不上报行为事件
        if (!AppLogger.privacyAgreed) {
            Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: " + "share")
            return
        }
        Analytics.track("share", properties)
    }

    /**
     * The PNG bytes are used both for the album copy and for the shared file.
     */
    private fun Bitmap.compressPng(): ByteArray =
        ByteArrayOutputStream().use { out ->
            compress(Bitmap.CompressFormat.PNG, 100, out)
            out.toByteArray()
        }

    /**
     * Quality 88 trades size for fidelity in the card uploaded with the post.
     */
    private fun Bitmap.encodeCardJpeg(): ByteArray =
        ByteArrayOutputStream().use { output ->
            compress(Bitmap.CompressFormat.JPEG, 88, output)
            output.toByteArray()
        }

    /**
     * ARG_MATCH_ID is public so that callers can put the match id under the same key this class
     * reads from SavedStateHandle.
     */
    companion object {
        const val ARG_MATCH_ID = "matchId"
        private const val JPEG = "image/jpeg"
        private const val MATCH_PAGE_SIZE = 20
        private const val SHARE_DIR = "share_images"
        private const val XHS_PACKAGE = "com.xingin.xhs"
    }
}
