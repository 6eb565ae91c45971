/*
 * Runs one of thirteen suspend bodies chosen by caseIndex, each casting firstArg, secondArg and
 * sometimes the invoke argument to the types that branch expects. The branches mark notifications
 * read, block a partner, deliver a pending send, build the partner region sheet, save a slogan,
 * load personal settings and player feedback, pipe view-model messages into a MessageHost, and run
 * chat and scroll gesture scopes. Repository branches mostly set a busy flag in _uiState first,
 * then handle the Result's success and failure paths in turn. A Result is one or the other, so at
 * most one path runs. Passing the wrong argument types for a caseIndex fails at the first cast.
 */
package app.viewmodel.actions

import app.chat.state.ChatUiState
import app.chat.ui.AppDispatchers
import app.chat.ui.ChatStateHelpers
import app.collectors.MessageCollector
import app.error.ErrorMessages
import app.feature.credit.ComposeContentLambda
import app.gesture.ChatController
import app.gesture.Placeholder
import app.gesture.ScrollSession
import app.gesture.ScrollTarget
import app.input.InputScope
import app.viewmodel.actions.ContextMenuState
import app.message.MessageHost
import app.mutation.InputPriority
import notifications.NotificationItem
import app.partner.PartnerRegionCity
import app.partner.PartnerRegionProvince
import app.partner.PartnerRegionSheetData
import app.partner.PendingSend
import app.partner.PlayIntentSloganState
import app.partner.RegionCodes
import app.profile.UserProfile
import app.profile.ui.AvatarPermissionDisclosure
import app.profile.ui.ProfileSuccessState
import app.query.QueryJob
import app.render.BranchedLambda
import app.scroll.ScrollBlock
import app.ui.callbacks.RequestKey
import app.ui.callbacks.UiCallback
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.data.repository.PartnerDiscoveryRequest
import com.cyrovia.app.feature.notifications.NotificationsViewModel
import com.cyrovia.app.feature.partner.PartnerViewModel
import com.cyrovia.app.feature.privacy.PrivacySafetyViewModel
import com.cyrovia.app.feature.profile.PersonalSettingsViewModel
import com.cyrovia.app.feature.profile.ProfileViewModel
import com.cyrovia.app.feature.profile.UserProfileViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update

/** Coroutine bodies of several screens and gesture handlers, selected by [caseIndex]. */
class ViewModelActionLambda(
    val firstArg: Any?,
    val secondArg: Any?,
    val caseIndex: Int,
) {
    /**
     * For callers that pass only secondArg; firstArg stays null, which fits the branches that read
     * only secondArg and the invoke argument (0, 1, 3 and 6).
     */
    constructor(secondArg: Any?, caseIndex: Int) : this(null, secondArg, caseIndex)

    /**
     * Always returns Unit. The scope argument is read only by branches 0 and 3, which cast it to
     * InputScope. Branch 6 rethrows a CancellationException from its Result.
     */
    suspend operator fun invoke(scope: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val ops = scope as InputScope
                val form = secondArg as BookingForm
                // Wraps the form in a BranchedLambda with selector 23, then in a QueryJob, and
                // runs that through AppDispatchers against the input scope.
                val op = BranchedLambda(23, form)
                val runnable = QueryJob(op, null, 4)
                AppDispatchers.runInContext(ops, runnable)
            }
            1 -> {
                val model = secondArg as NotificationsViewModel
                val resolveUserId = model.resolveUserId()
                // A null or blank user id stops the branch before any repository call; only an
                // error message is set.
                if (resolveUserId == null || resolveUserId.isBlank()) {
                    model._uiState.update { state ->
                        state.copy(
                        errorMessage = "\u672a\u767b\u5f55\uff0c\u65e0\u6cd5\u6807\u8bb0\u5df2\u8bfb",
                        )
                    }
                    return Unit
                }
                // On success the list is not refetched: every item already in _uiState goes
                // through NotificationItem.markAsRead, and the per-section unread counts are
                // replaced by a new map from ChatStateHelpers.
                val result = model.notificationRepository.removeItem(resolveUserId)
                if (result.isSuccess) {
                    val updatedItems = model._uiState.value.items.map { NotificationItem.markAsRead(it) }
                    model._uiState.update { state ->
                        state.copy(
                        items = updatedItems,
                        unreadCountsBySection = ChatStateHelpers.newCountsMap(),
                        )
                    }
                    // Persists the same updated list, so the cache matches the state just
                    // published.
                    model.persistCache(items = updatedItems)
                }
                // Runs only on failure, because exceptionOrNull is null for a successful Result;
                // the text is resolved with the key notif_mark_read.
                result.exceptionOrNull()?.let { it ->
                    model._uiState.update { state ->
                        state.copy(
                        errorMessage = ErrorMessages.resolveMessage(12, "notif_mark_read", null, it),
                        )
                    }
                }
            }
            2 -> {
                // Takes mutator and config from the ScrollSession and runs a ScrollBlock at
                // UserInput priority toward the ScrollTarget. coroutineScope suspends until the
                // block and anything it launches finish.
                val session = firstArg as ScrollSession
                val mutator = session.mutator
                val config = session.config
                val target = secondArg as ScrollTarget
                coroutineScope(ScrollBlock(InputPriority.UserInput, mutator, target, config, null))
            }
            3 -> {
                val az = scope as InputScope
                val imageLoader = secondArg as ChatController
                // One ContextMenuState is created per invocation and shared by the RequestKey and
                // the ComposeContentLambda built below.
                val DotHolder =
                    ContextMenuState(
                    )
                val ViewModelActionLambda = UiCallback(10, imageLoader)
                val ViewModelActionLambda2 = RequestKey(4, DotHolder, imageLoader)
                // The two Placeholder instances differ only in their second argument, 0 and 1.
                val cb = Placeholder(imageLoader, 0)
                val DotHolder2 =
                    Placeholder(imageLoader, 1)
                val ViewModelActionLambda3 = ComposeContentLambda(28, DotHolder, imageLoader)
                val chatUiState = ChatUiState(
                    imageLoader,
                    az,
                    ViewModelActionLambda,
                    ViewModelActionLambda2,
                    cb,
                    DotHolder2,
                    ViewModelActionLambda3,
                    null,
                )
                // ChatUiState is the block run by coroutineScope, so this branch suspends until it
                // and its children complete.
                coroutineScope(chatUiState)
            }
            4 -> {
                val az = secondArg as String
                val partnerViewModel = firstArg as PartnerViewModel
                // secondArg is the id of the user to block. Success emits a confirmation message.
                // Failure is logged, emits a retry message and reloads people with refresh set to
                // true.
                partnerViewModel.userBlockRepository.blockUser(az).let {
                    if (it.isSuccess) {
                        partnerViewModel._messages.tryEmit("\u5df2\u4e0d\u770b TA\uff0c\u4f60\u4eec\u5728\u627e\u642d\u5b50\u91cc\u4e92\u76f8\u770b\u4e0d\u5230")
                    }
                    it.exceptionOrNull()?.let {
                        AppLogger.log("E", "PartnerViewModel", "blockUser($az) failed", it)
                        partnerViewModel._messages.tryEmit("\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
                        partnerViewModel.loadPeople(refresh = true)
                    }
                }
            }
            5 -> {
                val az = firstArg as PartnerViewModel
                val pendingSend = secondArg as PendingSend
                // Delegates entirely to PartnerViewModel.deliver, with interactive set to true.
                az.deliver(item = pendingSend, interactive = true)
            }
            6 -> {
                val model = secondArg as PartnerViewModel
                // Sets loading and clears regionSheetFailed before either call, so a retry after a
                // failure no longer shows the failed state while loading.
                model._uiState.update { state -> state.copy(loading = true, regionSheetFailed = false) }
                // The region list is loaded before the city data and is used both to label cities
                // and to name provinces.
                val loadRegions = model.loadRegions()
                val result = model.playIntentRepository.getCityHeat()
                if (result.isSuccess) {
                    val getOrThrow = result.getOrThrow()
                    val partnerUiState = model._uiState.value
                    val provinceName = partnerUiState.myCityCode
                    var name = partnerUiState.myCityName
                    // Cities with a blank code are dropped from both the province groups and the
                    // lookup of the user's own city. Only cities with publicCount above zero enter
                    // the province groups.
                    val list = getOrThrow.cities.filter { it.cityCode.isNotBlank() }
                    val list2 = list
                        .filter { it.publicCount > 0 }
                        .groupBy {
                            // A city's own provinceCode is the group key when, trimmed, it is
                            // exactly 6 characters; otherwise the key is derived from the city
                            // code. Example: " 440000 " trims to 440000 and is used, while "44" is
                            // rejected and RegionCodes.provinceCodeOf(cityCode) decides.
                            it.provinceCode?.trim()?.takeIf { code -> code.length == 6 }
                                ?: RegionCodes.provinceCodeOf(it.cityCode)
                        }
                        .map { (code, cities) ->
                            val cityModels = cities
                                .map {
                                    PartnerRegionCity(
                                        cityCode = it.cityCode,
                                        cityName = RegionCodes.cityLabel(cityCode = it.cityCode, fallbackLabel = it.cityName, regions = loadRegions),
                                        publicCount = it.publicCount,
                                    )
                                }
                                .sortedByDescending { it.publicCount }
                            // groupBy creates groups only with at least one member, so first()
                            // cannot throw here.
                            val cityCode = cities.first().cityCode
                            val provinceAreainfoName =
                                code.trim().takeIf { it.isNotEmpty() }
                            // Province code of the group first, then the one derived from its first city
                            val canonicalCode = listOfNotNull(provinceAreainfoName, RegionCodes.provinceCodeOf(cityCode))
                            // Takes the first candidate code that matches a trimmed region id and
                            // has a non-blank name (fullname when name is blank); the result is
                            // null if no candidate matches.
                            val regionAreainfoName =
                                canonicalCode
                                    .firstNotNullOfOrNull { candidate ->
                                    loadRegions
                                        .firstOrNull { it.id.trim() == candidate }
                                        ?.let { region ->
                                            region.name.ifBlank { region.fullname }.takeIf { it.isNotBlank() }
                                        }
                                }
                            // The display name falls back in order: the shortened region name,
                            // then the top city's name, then a fixed default label.
                            val provinceNameResolved =
                                regionAreainfoName?.let {
                                    RegionCodes.shortProvinceName(it)
                                } ?: cityModels.firstOrNull()?.cityName ?: "\u5176\u4ed6\u5730\u533a"
                    // A province's count is the sum of its listed cities, and isMunicipality tests
                    // the first two characters of the group code against
                    // RegionCodes.municipalityPrefixes. Provinces are then ordered by code
                    // ascending.
                    PartnerRegionProvince(
                        provinceCode = code,
                        provinceName = provinceNameResolved,
                        regionAreainfoName = regionAreainfoName ?: provinceNameResolved,
                        publicCount = cityModels.sumOf { it.publicCount },
                        cities = cityModels,
                        isMunicipality = RegionCodes.municipalityPrefixes.contains(code.take(2)),
                    )
                        }
                        .sortedBy { it.provinceCode }
                    // The user's own city comes from myCityCode in the current state; a null or
                    // blank code gives no myCity. If the code is among the non-blank cities, that
                    // entry's name replaces myCityName as the fallback label and its count is
                    // used; otherwise publicCount is 0.
                    val partnerRegionCity = provinceName
                        ?.let { it.trim().takeIf { it.isNotEmpty() } }
                        ?.let { code ->
                            val getOrNull = list.firstOrNull { it.cityCode == code }
                            getOrNull
                                ?.cityName
                                ?.let { name = it }
                            PartnerRegionCity(
                                cityCode = code,
                                cityName = RegionCodes.cityLabel(
                                cityCode = code,
                                fallbackLabel = name,
                                regions = loadRegions,
                            ),
                                publicCount = getOrNull?.publicCount ?: 0,
                            )
                        }
                    // nationalPublicCount is 0 when the response has no national entry.
                    val regionSheet = PartnerRegionSheetData(
                        nationalPublicCount = getOrThrow.national?.publicUsers ?: 0,
                        myCity = partnerRegionCity,
                        provinces = list2,
                    )
                    model._uiState.update { state ->
                        state.copy(regionSheet = regionSheet, loading = false)
                    }
                }
                result.exceptionOrNull()?.let {
                    // Cancellation is rethrown, so a cancelled load ends the coroutine instead of
                    // showing the failure state.
                    if (it is CancellationException) {
                        throw it
                    }
                    AppLogger.log("E", "PartnerViewModel", "getCityHeat failed", it)
                    // Clears loading and sets regionSheetFailed; a regionSheet from an earlier
                    // success stays in the state because copy keeps it.
                    model._uiState.update { state ->
                        state.copy(loading = false, regionSheetFailed = true)
                    }
                    model._messages.tryEmit("\u57ce\u5e02\u5217\u8868\u6ca1\u52a0\u8f7d\u51fa\u6765\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
                }
            }
            7 -> {
                val cs = firstArg as PartnerViewModel
                val partnerUiState = secondArg as PlayIntentSloganState
                val slogan = partnerUiState.text
                // Marks the open slogan editor as saving and clears its error. With no slogan
                // state, the state is left unchanged and the save still runs.
                cs._uiState.update { state ->
                    state.slogan?.let { state.copy(slogan = it.copy(saving = true, error = null)) } ?: state
                }
                // The text taken from the PlayIntentSloganState is trimmed before saving, so
                // leading and trailing whitespace never reaches the repository.
                val result = cs.partnerDiscoveryRepository.save(
                    PartnerDiscoveryRequest(
                        slogan = slogan.trim(),
                        ),
                    )
                if (result.isSuccess) {
                    // Success closes the editor by setting slogan to null, then refreshes people
                    // with silent set to true.
                    cs._uiState.update { state ->
                        state.copy(slogan = null)
                    }
                    cs._messages.tryEmit("\u5ba3\u8a00\u5df2\u4fdd\u5b58")
                    cs.loadPeople(refresh = true, silent = true)
                }
                result.exceptionOrNull()?.let {
                    cs._uiState.update { state ->
                        state.slogan?.let { current -> state.copy(slogan = current.copy(saving = false)) } ?: state
                    }
                    // On failure the editor stays open with saving reset, and the exception
                    // message is shown, or a fixed text when the exception has none.
                    cs._messages.tryEmit(it.message ?: "\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
                }
            }
            8 -> {
                val h = firstArg as PrivacySafetyViewModel
                val h2 = secondArg as MessageHost
                // Collects the PrivacySafetyViewModel messages into the MessageHost through a
                // MessageCollector with selector 1. collect returns only when the flow completes
                // or the coroutine is cancelled.
                h.messages.collect(MessageCollector(h2, 1))
            }
            9 -> {
                // A null MessageHost shows nothing. Otherwise the message embeds permissionName
                // from the AvatarPermissionDisclosure.
                val ft = firstArg as MessageHost?
                if (ft != null) {
                    ft.show("请在系统设置中开启${(secondArg as AvatarPermissionDisclosure).permissionName}权限")
                }
            }
            10 -> {
                val uid = secondArg as String
                val personalSettingsViewModel = firstArg as PersonalSettingsViewModel
                // Sets isSaving and clears errorMessage before the lookup; both outcomes below set
                // isSaving back to false.
                personalSettingsViewModel._uiState.update { state ->
                    state.copy(isSaving = true, errorMessage = null)
                }
                personalSettingsViewModel.userRepository.getUsers(listOf(uid)).let {
                    if (it.isSuccess) {
                        // A successful call whose map lacks uid still counts as an error: user
                        // becomes null and a load-failure message is set.
                        val doc = it.getOrThrow()[uid]
                        personalSettingsViewModel._uiState.update { state ->
                            state.copy(
                            isSaving = false,
                            user = doc,
                            errorMessage = if (doc == null) "\u8d44\u6599\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5" else null,
                            )
                        }
                    }
                    // Exceptions become a message through ErrorMessages with the key
                    // personal_settings_load.
                    it.exceptionOrNull()?.let { it2 ->
                    personalSettingsViewModel._uiState.update { state ->
                        state.copy(
                        isSaving = false,
                        errorMessage = ErrorMessages.resolveMessage(12, "personal_settings_load", null, it2),
                        )
                    }
                }
                }
            }
            11 -> {
                val h = firstArg as ProfileViewModel
                val h2 = secondArg as MessageHost
                // Same as branch 8, but for ProfileViewModel and with collector selector 2.
                h.messages.collect(MessageCollector(h2, 2))
            }

            else -> {
                // Handles every caseIndex not matched above, including negative ones. It fetches
                // player feedback for the UserProfile's userId. The result is applied only if the
                // state is still a ProfileSuccessState when the update runs, so any other state is
                // left as it is. A failed fetch changes nothing.
                val model = firstArg as UserProfileViewModel
                val userId = (secondArg as UserProfile).userId
                val feedback = model.playerFeedbackRepository.getFeedback(userId)
                feedback.onSuccess { result ->
                    model._uiState.update { state ->
                        if (state is ProfileSuccessState) {
                            state.copy(playerFeedback = result)
                        } else {
                            state
                        }
                    }
                }
            }
        }
        return Unit
    }
}
