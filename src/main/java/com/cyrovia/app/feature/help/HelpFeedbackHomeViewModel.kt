/*
 * Holds the number of the user's feedback entries for the help home screen; nothing loads until
 * the screen calls refresh, and each call fetches the count again.
 */
package com.cyrovia.app.feature.help

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.repository.FeedbackRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
internal class HelpFeedbackHomeViewModel @Inject constructor(
    private val repository: FeedbackRepository,
) : ViewModel() {
    /**
     * null means either not loaded yet or the last fetch failed, so the screen cannot tell these
     * apart.
     */
    private val _count = MutableStateFlow<Int?>(null)
    val count = _count.asStateFlow()

    fun refresh() {
        viewModelScope.launch {
            runCatching { repository.getMyFeedbackCount() }
                .onSuccess { _count.value = it }
                .onFailure { _count.value = null }
        }
    }
}
