/*
 * Backs the post composer: uiState carries the loading flag, the error and the video upload
 * progress, while media reading and publishing are delegated to top-level helpers that receive
 * this view model. The three media readers switch to Dispatchers.IO, so callers can invoke them
 * from a coroutine on the main thread. createPost marks the state as loading before launching
 * publishPost. The display location is resolved once, at construction.
 */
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
import app.feed2.loadVideoCover
import app.feed2.loadVideoMeta
import app.feed2.publishPost
import app.feed2.readUriBytes
import app.feed2.VideoMetaUpload
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class CreatePostViewModel @Inject constructor(
    val feedRepository: FeedRepository,
    val locationResolver: UserLocationResolver,
    @ApplicationContext val context: Context
) : ViewModel() {

    var uiState by mutableStateOf(CreatePostUiState())

    var locationText by mutableStateOf<String?>(null)

    init {
        // Fetched once per view model; locationText stays null until the resolver returns.
        viewModelScope.launch { locationText = locationResolver.getDisplayLocation().locationText }
    }

    /**
     * Media reads run on Dispatchers.IO. The first two can return null; reading bytes throws when
     * the file can't be opened.
     */
    suspend fun fetchVideoMeta(uri: Uri): VideoMetaUpload? =
        withContext(Dispatchers.IO) { loadVideoMeta(this@CreatePostViewModel, uri) }

    suspend fun generateVideoCover(uri: Uri): CoverData? =
        withContext(Dispatchers.IO) { loadVideoCover(this@CreatePostViewModel, uri) }

    suspend fun readBytesFromUri(uri: Uri): ByteArray =
        withContext(Dispatchers.IO) { readUriBytes(this@CreatePostViewModel, uri) }

    /**
     * A null progress clears the indicator; other values are clamped, so 1.4 becomes 1.0 and -0.2
     * becomes 0.0.
     */
    fun updateVideoProgress(progress: Float?) {
        uiState = uiState.copy(
            videoUploadProgress = progress?.coerceIn(0f, 1f)
        )
    }

    fun consumeError() {
        // Writing only when a message exists avoids a needless state change and recomposition.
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
        // isLoading is set synchronously below, before the coroutine starts, so a second tap that
        // arrives in the meantime is rejected here.
        if (uiState.isLoading) return
        uiState = uiState.copy(
            isLoading = true,
            errorMessage = null
        )
        viewModelScope.launch {
            publishPost(this@CreatePostViewModel, selectedImages, selectedVideo, contentText, visibility)
        }
    }
}
