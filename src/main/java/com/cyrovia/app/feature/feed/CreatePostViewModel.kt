package com.cyrovia.app.feature.feed

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.repository.FeedRepository
import com.cyrovia.app.data.repository.UserLocationResolver
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import app.feed2.CoverData
import app.feed2.CreatePostUiState
import app.feed2.MediaLoadCoroutine
import app.feed2.PublishPostCoroutine
import app.feed2.VideoMetaUpload
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.coroutines.TennisCoroutineLambda

@HiltViewModel
class CreatePostViewModel @Inject constructor(
    val feedRepository: FeedRepository,
    val locationResolver: UserLocationResolver,
    @ApplicationContext val context: Context
) : ViewModel() {

    var uiState by mutableStateOf(CreatePostUiState())

    var locationText by mutableStateOf<String?>(null)

    init {
        viewModelScope.launch(block = TennisCoroutineLambda(this, null, 7))
    }

    /**
     * Media reads run on Dispatchers.IO. These three helpers share one coroutine class and differ
     * only in the last argument. Each can return null.
     */
    suspend fun fetchVideoMeta(uri: Uri): VideoMetaUpload? =
        withContext(Dispatchers.IO, MediaLoadCoroutine(this, uri, null, 1))

    suspend fun generateVideoCover(uri: Uri): CoverData? =
        withContext(Dispatchers.IO, MediaLoadCoroutine(this, uri, null, 2))

    suspend fun readBytesFromUri(uri: Uri): ByteArray? =
        withContext(Dispatchers.IO, MediaLoadCoroutine(this, uri, null, 3))

    /**
     * Clamped to 0..1, so 1.2 becomes 1.0 and -0.1 becomes 0. Null passes through unchanged.
     */
    fun updateVideoProgress(progress: Float?) {
        uiState = uiState.copy(
            videoUploadProgress = progress?.coerceIn(0f, 1f)
        )
    }

    fun consumeError() {
        // Writes state only when there is an error to clear.
        if (uiState.errorMessage != null) {
            uiState = uiState.copy(errorMessage = null)
        }
    }

    fun createPost(
        contentText: String,
        selectedImages: List<Uri>,
        selectedVideo: Uri?,
        visibility: String
    ) {
        // isLoading is set synchronously, before the launch. A second tap while publishing is
        // ignored, even within the same frame.
        if (uiState.isLoading) return
        // Clearing the old error keeps a previous failure from showing during the new attempt.
        uiState = uiState.copy(
            isLoading = true,
            errorMessage = null
        )
        viewModelScope.launch(
            block = PublishPostCoroutine(this, selectedImages, selectedVideo, contentText, visibility, null)
        )
    }
}
