/*
 * Backs a privacy and safety screen that joins privacy settings from PrivacySettingsRepository,
 * partner availability and visibility from PartnerRepository, and the stored theme mode into one
 * PrivacySafetyUiState flow. Two collectors started in init mirror the partner flows into that
 * state for the view model's lifetime, and then load fetches the settings. Settings toggles go
 * through save, which shows the new value at once, blocks other toggles until the server replies,
 * and then uses the returned settings or rolls back. One-off messages go out on a SharedFlow with
 * no replay, so a message emitted while no one collects is lost.
 */
package com.cyrovia.app.feature.privacy

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.format.ThemeMode
import app.format.ThemeRepository

import com.cyrovia.app.data.repository.DmPolicy
import com.cyrovia.app.data.repository.PartnerRepository
import com.cyrovia.app.data.repository.PrivacySettings
import com.cyrovia.app.data.repository.PrivacySettingsPatch
import com.cyrovia.app.data.repository.PrivacySettingsRepository

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import privacy.PrivacySafetyFlags
import privacy.PrivacySafetyUiState
import privacy.PrivacyField

@HiltViewModel
class PrivacySafetyViewModel @Inject constructor(
    private val repository: PrivacySettingsRepository,
    @ApplicationContext private val context: Context,
    private val partnerRepository: PartnerRepository,
) : ViewModel() {

    val flags = PrivacySafetyFlags(false, false)
    /**
     * The theme mode is read once from the flow's current value; after that only setThemeMode
     * updates it in this state.
     */
    private val _state = MutableStateFlow(
        PrivacySafetyUiState(themeMode = ThemeRepository.instance.getThemeModeFlow(context).value)
    )
    val state: StateFlow<PrivacySafetyUiState> = _state.asStateFlow()

    /**
     * One extra buffer slot lets tryEmit succeed without suspending; when that slot is full and a
     * collector is slow, tryEmit returns false and the message is dropped.
     */
    private val _messages = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val messages: SharedFlow<String> = _messages.asSharedFlow()

    init {
        viewModelScope.launch {
            partnerRepository.featureAvailable.collect { available ->
                _state.update {
                    // When the feature is unavailable, loading is forced off and any existing
                    // loadError is kept; when it is available, loadError is cleared and loading is
                    // left alone.
                    it.copy(
                        featureEnabledResolved = true,
                        partnerFeatureAvailable = available,
                        loading = if (available) it.loading else false,
                        loadError = if (available) null else it.loadError,
                    )
                }
            }
        }
        // The partner switch shows the visibility that the repository last read or saved.
        viewModelScope.launch {
            partnerRepository.state.collect { partner ->
                _state.update {
                    it.copy(
                        partnerHidden = partner.profile?.visibility == "hidden",
                        partnerLoading = partner.loading,
                        partnerError = partner.error.takeIf { partner.profile == null },
                    )
                }
            }
        }
        load()
    }

    /** 刷新功能可用性，并重新拉取当前用户的隐私设置。 */
    fun load() {
        // The availability refresh is launched on its own and not awaited, so it runs alongside
        // the settings fetch below.
        viewModelScope.launch {
            partnerRepository.refreshFeatureAvailability()
        }
        // Loading is set before launch, so the very next state the UI reads already shows it.
        _state.update { current ->
            current.copy(loading = true, loadError = null)
        }
        viewModelScope.launch {
            repository.fetchPrivacySettings().fold(
                onSuccess = { settings ->
                    _state.update { it.copy(loading = false, loadError = null, settings = settings) }
                },
                onFailure = { e ->
                    _state.update {
                        it.copy(loading = false,
                            loadError = e.message?.trim().orEmpty().ifBlank { "加载设置失败" })
                    }
                },
            )
        }
    }

    /** 日记 @ 成员开关。 */
    fun setAllowDiaryMention(value: Boolean) {
        val current = _state.value.settings ?: return
        // 仅在日记 @ 功能开启时允许修改。
        if (!flags.diaryMention) return
        save(
            field = PrivacyField.DiaryMention,
            optimistic = current.copy(allowDiaryMention = value),
            patch = PrivacySettingsPatch(allowDiaryMention = value),
        )
    }

    /** 私信策略。 */
    fun setDmPolicy(policy: DmPolicy) {
        val current = _state.value.settings ?: return
        // Picking the current policy again sends no request.
        if (current.dmPolicy == policy) return
        save(
            field = PrivacyField.DmPolicy,
            optimistic = current.copy(dmPolicy = policy),
            patch = PrivacySettingsPatch(dmPolicy = policy),
        )
    }

    /** 隐藏个人资料开关。 */
    fun setHideProfile(value: Boolean) {
        // Unlike setDmPolicy, there is no same-value check, so setting the current value still
        // sends a patch.
        val current = _state.value.settings ?: return
        save(
            field = PrivacyField.HideProfile,
            optimistic = current.copy(hideProfile = value),
            patch = PrivacySettingsPatch(hideProfile = value),
        )
    }

    fun setPartnerHidden(hidden: Boolean) {
        viewModelScope.launch {
            // The saving flag is set for the partner switch only; this path does not use save or
            // its saving field.
            _state.update { it.copy(partnerSettingsSaving = true) }
            partnerRepository.setHidden(hidden).fold(
                onSuccess = {
                    _state.update {
                        it.copy(
                            partnerSettingsSaving = false,
                            partnerSettingsConfirmPending = false,
                        )
                    }
                    _messages.tryEmit(if (hidden) "已退出球搭子" else "已加入球搭子")
                },
                onFailure = { error ->
                    if (!hidden && error.message?.contains("relogin", true) == true) {
                        _state.update {
                            it.copy(
                                partnerSettingsSaving = false,
                                partnerSettingsConfirmPending = true,
                            )
                        }
                        return@fold
                    }
                    _state.update { it.copy(partnerSettingsSaving = false) }
                    _messages.tryEmit(error.message.orEmpty().ifBlank { "操作失败" })
                },
            )
        }
    }

    /** 主题模式切换。即时落盘本地 SP + 推给主题模式流（不打 DB）。 */
    fun setThemeMode(mode: ThemeMode) {
        val ctx = context.applicationContext
        // apply() writes the preference to disk asynchronously, while the flow and the state below
        // update right away.
        ctx.getSharedPreferences("tm_appearance", Context.MODE_PRIVATE)
            .edit()
            .putString("theme_mode", mode.key)
            .apply()
        ThemeRepository.instance.getThemeModeFlow(context).value = mode
        _state.update { it.copy(themeMode = mode) }
    }

    // ──────────── 私有 ────────────

    /**
     * 通用乐观式 patch：
     *   1. 立即把 `optimistic` 写进 state（开关视觉瞬时反馈）；
     *   2. 把 `saving` 置为该字段，阻塞二次点击；
     *   3. patch RPC 成功 → 把服务端返回的权威 settings swap 进 state；
     *   4. patch RPC 失败 → 回滚 settings 到 prev + 弹 snackbar。
     */
    private fun save(
        field: PrivacyField,
        optimistic: PrivacySettings,
        patch: PrivacySettingsPatch,
    ) {
        if (_state.value.saving != null) return  // 并发 toggle 串行化
        // Captured before the optimistic write. Example: a hideProfile toggle from false to true
        // that fails puts back the settings holding false.
        val prev = _state.value.settings
        _state.update { it.copy(settings = optimistic, saving = field) }
        viewModelScope.launch {
            repository.updatePrivacySettings(patch).fold(
                onSuccess = { returned ->
                    _state.update {
                        // The server's settings replace the optimistic copy whole, so any field
                        // the server changed also shows up.
                        it.copy(
                            saving = null,
                            settings = returned,
                        )
                    }
                },
                onFailure = { e ->
                    // 还原开关 → 真相始终以服务端为准。
                    _state.update { it.copy(saving = null, settings = prev) }
                    _messages.tryEmit(
                        e.message?.trim().orEmpty().ifBlank { "保存设置失败" },
                    )
                },
            )
        }
    }
}
