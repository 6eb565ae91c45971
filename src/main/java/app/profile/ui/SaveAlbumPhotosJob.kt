/*
 * Saves the album in rounds: each round reads the photo list from the view model's UI state, sends
 * it to the album repository, then writes the returned URLs back, waits while media is still under
 * review, or drops pending photos and shows a message.
 */
package app.profile.ui

import api.response.ApiException
import com.cyrovia.app.data.repository.AlbumPhoto
import com.cyrovia.app.feature.profile.ProfileViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal class SaveAlbumPhotosJob(
    private val viewModel: ProfileViewModel,
    private val autoAdvance: Boolean
) {
    suspend fun run() {
        var attempts = 0
        while (true) {
            // Only the first round can skip the wait, because every other branch returns before
            // the loop repeats.
            if (autoAdvance && attempts == 0) {
                // 首次尝试立即执行，不等待。
            } else {
                delay(5000L)
            }
            val snapshot = viewModel._uiState.value.albumPhotos
            // Nothing pending means nothing to save, so the job ends without calling the
            // repository.
            if (snapshot.none { it.pending }) return

            // Pending photos with a mediaId send that id; already shown photos send only their
            // URL; pending photos without a mediaId are left out.
            val request = snapshot.mapNotNull { photo ->
                when {
                    photo.pending && photo.mediaId != null -> AlbumPhoto(photo.url ?: "", photo.mediaId)
                    photo.isReadyToShow -> AlbumPhoto(photo.url ?: "", null)
                    else -> null
                }
            }

            val result = viewModel.profileAlbumRepository.runBatch(request)
            result.onSuccess { urls ->
                viewModel._uiState.update { state ->
                    state.copy(albumPhotos = urls.map { url -> AlbumPhotoUi(url = url) })
                }
                return
            }
            val apiEx = result.exceptionOrNull() as? ApiException
            when (apiEx?.result?.errorCode) {
                "ALBUM_MEDIA_NOT_APPROVED" -> {
                    // 仍在审核中：最多尝试 6 次。
                    attempts++
                    if (attempts >= 6) {
                        viewModel._messages.tryEmit("照片还在审核中，通过后会自动放进相册")
                        return
                    }
                }
                "ALBUM_MEDIA_REJECTED", "ALBUM_MEDIA_NOT_FOUND", "ALBUM_MEDIA_NOT_READY" -> {
                    // A final media error removes all pending photos and keeps the saved ones.
                    viewModel._uiState.update { state ->
                        state.copy(albumPhotos = state.albumPhotos.filter { !it.pending })
                    }
                    viewModel._messages.tryEmit(apiEx!!.result.userMessage())
                    return
                }
                else -> {
                    viewModel._messages.tryEmit(apiEx?.result?.userMessage() ?: "相册保存失败，稍后会自动重试")
                    return
                }
            }
        }
    }
}
