/*
 * Suspend helpers that create a circle, perform a versioned data write, and save play-intent
 * changes for PlayIntentViewModel. Circle creation sends a JSON body to the circle-create
 * function, checks the execution status and then the response code, and parses and saves the
 * returned circle. The play-intent paths build a request with PlayIntentRequestFactory and call
 * upsert or cancel on the view model's repository. On success they clear busy flags, track tonight
 * toggles and reload. On failure they reset those flags and surface a message.
 */
package com.cyrovia.app.data.repository

import com.google.gson.Gson
import com.cyrovia.app.data.remote.model.PlayIntentCancelResponse
import com.cyrovia.app.data.remote.model.PlayIntentUpsertRequest
import com.cyrovia.app.data.remote.model.PlayIntentUpsertResponse
import com.cyrovia.app.feature.home.PlayIntentViewModel
import app.home.ui.PlayIntentRequestFactory
import app.home.ui.PlayIntentUiState
import app.home.ui.PlaySlot
import app.home.ui.TonightSettings
import com.cyrovia.app.model.Circle
import com.cyrovia.app.util.DateKeys
import io.appwrite.models.Execution
import kotlinx.coroutines.flow.update
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/**
 * 创建圈子
 */
suspend fun createCircleBlock(
    name: String,
    description: String,
    creatorId: String,
    isPublic: Boolean,
    avatarFileId: String?,
    repository: CircleRepository
): Any? {
    // Public circles map to approval and private ones to invite_only.
    val joinPolicy = if (isPublic) "approval" else "invite_only"
    val body = Gson().toJson(buildMap<String, Any?> {
        put("name", name)
        put("description", description)
        put("creator_id", creatorId)
        put("type", "normal")
        put("city", "Online")
        put("is_public", isPublic)
        put("join_policy", joinPolicy)
        // The avatar key is left out of the body entirely when no file id is given.
        avatarFileId?.let { put("avatar_file_id", it) }
    })
    // With async = false the call waits for the function to finish, so status and responseBody are
    // filled in when it returns.
    val execution: Execution = repository.functions.createExecution(
        functionId = "circle-create",
        body = body,
        async = false
    )
    if (execution.status != "completed") {
        throw Exception("Function failed: ${execution.responseBody}")
    }
    val json = JSONObject(execution.responseBody)
    // A completed execution can still carry an error: any code other than 0 is thrown with the
    // server's message.
    if (json.getInt("code") != 0) {
        throw Exception(json.getString("message"))
    }
    val circleJson = json.getJSONObject("data").getJSONObject("circle")
    val circle: Circle = repository.parseCircle(circleJson)
    return repository.saveCircle(circle)
}

/**
 * 写入数据：递增版本号，写入存储，按需更新内存缓存
 */
suspend fun q4.k_2.writeDataBlock(
    version: Ref.IntRef,
    store: o4.u_2,
    newData: Any?,
    updateCache: Boolean
) {
    // The incremented counter goes into the caller's Ref and is also the version passed with the
    // cache entry below, so both carry the same number.
    version.element = (store.d().b.b as AtomicInteger).incrementAndGet()
    b(newData)
    if (updateCache) {
        // A null newData is cached with hash 0.
        store.h.y(o4.c_2(newData, newData?.hashCode() ?: 0, version.element))
    }
}

/**
 * 切换今晚约球
 */
suspend fun setTonightBlock(
    enabled: Boolean,
    viewModel: PlayIntentViewModel,
    userId: String,
    state: PlayIntentUiState,
    today: String,
    tonightWindow: Pair<String, String>
) {
    // Both branches map their response to Unit, so one Result type covers enabling and disabling.
    val result: Result<Unit> = if (enabled) {
        // Enabling appends today to the existing intent dates and falls back to PlaySlot.DEFAULT
        // when no tonight slot is set.
        val request: PlayIntentUpsertRequest = PlayIntentRequestFactory.build(
            userId,
            state.city,
            state.district,
            state.intentDates + today,
            state.court,
            state.note,
            TonightSettings(
                state.tonightSlot ?: PlaySlot.DEFAULT,
                state.tonightRadius,
                state.tonightFlexible,
                tonightWindow
            )
        )
        viewModel.repository.upsert(request).map { _: PlayIntentUpsertResponse -> }
    } else {
        // Disabling passes only the today key to cancel.
        viewModel.repository.cancel(listOf(today)).map { _: PlayIntentCancelResponse -> }
    }
    result.onSuccess {
        viewModel._uiState.update { it.copy(tonightUpdating = false) }
        viewModel.trackTonightToggle(enabled, state.tonightRadius, state.tonightSlot != PlaySlot.AnyTime)
        viewModel.load(userId, state.city, state.district, true)
    }
    result.onFailure { error ->
        AppLogger.log("E", "PlayIntentViewModel", "setTonight($enabled) failed", error)
        // tonightChecked is set to !enabled, so a failed enable leaves it false and a failed
        // disable leaves it true.
        viewModel._uiState.update { it.copy(tonightChecked = !enabled, tonightUpdating = false) }
        // 仅展示包含中文的服务端错误信息，否则使用通用提示
        val message = error.message?.takeIf { text -> text.any { c -> c >= '\u4e00' && c < '\ua000' } }
            ?: "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"
        viewModel._messages.tryEmit(message)
    }
}

/**
 * 保存约球意向
 */
suspend fun saveIntentBlock(
    viewModel: PlayIntentViewModel,
    dates: List<String>,
    userId: String,
    state: PlayIntentUiState,
    tonightWindow: Pair<String, String>
) {
    // The saving flag is raised and any earlier error is cleared before the network calls start.
    viewModel._uiState.update { it.copy(isSaving = true, errorMessage = null) }
    val saveResult: Result<Boolean> = if (dates.isNotEmpty()) {
        // Tonight settings come from the draft fields and are sent only when tonightEnabled is
        // true; otherwise the request gets null.
        val tonight = if (viewModel.tonightEnabled) {
            TonightSettings(
                state.draftTonightSlot,
                state.draftTonightRadius,
                state.draftTonightFlexible,
                tonightWindow
            )
        } else {
            null
        }
        val request: PlayIntentUpsertRequest = PlayIntentRequestFactory.build(
            userId,
            state.city,
            state.district,
            dates,
            state.draftCourt,
            state.draftNote,
            tonight
        )
        viewModel.repository.upsert(request).map { response: PlayIntentUpsertResponse -> response.noteRejected }
    } else {
        // With no dates selected, cancel(null) is called and noteRejected is reported as false.
        viewModel.repository.cancel(null).map { _: PlayIntentCancelResponse -> false }
    }
    // After a successful save, a partner search runs for the draft court. If the search fails, the
    // whole outcome fails; if it succeeds, the saved noteRejected value is kept.
    val outcome: Result<Boolean> = saveResult.fold(
        onSuccess = { noteRejected ->
            viewModel.partnerRepository.search(PartnerQuery(court = state.draftCourt)).map { noteRejected }
        },
        onFailure = { Result.failure(it) }
    )
    outcome.onSuccess { noteRejected ->
        viewModel._uiState.update {
            it.copy(isSaving = false, hasUnsavedChanges = false, noteRejected = noteRejected)
        }
        viewModel._changed.tryEmit(Unit)
        if (viewModel.tonightEnabled) {
            val todayKey = DateKeys.todayKey()
            // A toggle is tracked only when today's membership changes. For example, today in the
            // old intentDates but missing from dates tracks false.
            val wasTonight = state.intentDates.contains(todayKey)
            val isTonight = dates.contains(todayKey)
            if (wasTonight != isTonight) {
                viewModel.trackTonightToggle(
                    isTonight,
                    state.draftTonightRadius,
                    state.draftTonightSlot != PlaySlot.AnyTime
                )
            }
        }
        viewModel.load(userId, state.city, state.district, true)
    }
    outcome.onFailure { error ->
        viewModel._uiState.update {
            // An error with a null message falls back to a fixed message.
            it.copy(
                isSaving = false,
                errorMessage = error.message ?: "\u767b\u8bb0\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"
            )
        }
    }
}
