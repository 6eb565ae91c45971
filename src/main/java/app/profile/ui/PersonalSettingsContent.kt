/*
 * Shows and edits the signed-in user's profile, either as a normal edit screen or as a mandatory
 * onboarding step. PersonalSettingsScreen reads the view model's UI state and holds the editable
 * ProfileForm, which survives recreation through ProfileFormSaver. It derives the avatar, masked
 * phone and join date for display and passes them, together with an actions object, to the
 * stateless PersonalSettingsContent. Avatar clicks first check camera and media permissions,
 * showing a rationale built by missingPermissionsRationale before requesting them. Option sheets
 * are chosen through one activePicker key and write their results back into the form.
 */
package app.profile.ui

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.feature.profile.PersonalSettingsViewModel
import app.ui.components.AppDivider
import components.AppTopBar
import coil.compose.AsyncImage as AvatarImage
import app.ui.components.FormField
import app.ui.components.LoadingSpinner
import app.ui.components.LocalToast as LocalAppMessenger
import components.OptionPickerSheet
import app.ui.components.PrimaryButton
import app.ui.components.Skeleton as ProfileSkeleton
import app.ui.components.TmFormSection as SettingsSection
import components.rememberIsScrolled as rememberTopBarScrolled
import app.theme.AppSizes as Sizes
import app.theme.AppSpacing as Spacing
import effects.avatarRefreshHighlight
import kotlinx.coroutines.launch
import location.CityPickerSheet
import urls.normalizeMediaUrl as resolveMediaUrl
import app.ui.modifier.tmClickable as singleClickable
import pickers.LevelPickerSheet
import app.theme.AppPalette
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import theme.formatDate

/**
 * Saves the form as a five-element list and restores it by index, so the order in save and restore
 * must stay identical; restore casts each slot, so a reordered or retyped field fails with a cast
 * exception.
 */
val ProfileFormSaver: Saver<ProfileForm, Any> = Saver(
    save = { listOf(it.nickname, it.gender, it.hand, it.level, it.location) },
    restore = { saved ->
        val values = saved as List<*>
        ProfileForm(
            nickname = values[0] as String,
            gender = values[1] as String?,
            hand = values[2] as String?,
            level = values[3] as Double?,
            location = values[4] as LocationSelection?,
        )
    },
)

/**
 * Shows a circular avatar that can be tapped to change it, with a spinner overlay while uploading
 * and a one-off highlight after each finished upload.
 */
@Composable
fun AvatarEditor(
    avatar: Any?,
    isUploading: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    // Holds the upload flag from the previous effect run, so the effect can detect the moment an
    // upload finishes.
    var wasUploading by remember { mutableStateOf(isUploading) }
    // Stays null until the first finished upload, so the highlight modifier is not applied when
    // the avatar is first shown.
    var refreshTick by remember { mutableStateOf<Int?>(null) }
    // Highlights the avatar once an upload has finished.
    LaunchedEffect(isUploading, avatar) {
        // Only the transition from uploading to not uploading counts: the first finish moves the
        // tick from null to 1, the next one to 2, and each new value is handed to
        // avatarRefreshHighlight.
        if (wasUploading && !isUploading) {
            refreshTick = (refreshTick ?: 0) + 1
        }
        // Updated after the comparison; updating it first would hide the transition.
        wasUploading = isUploading
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Spacing.small),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Falls back to a plain Modifier while no upload has finished.
        val baseModifier = refreshTick?.let { Modifier.avatarRefreshHighlight(it) } ?: Modifier
        val colors = LocalAppColors.current
        // Taps are disabled during an upload, so a second pick cannot start while one is in
        // progress.
        Box(
            modifier = baseModifier
                .size(Sizes.avatar)
                .clip(CircleShape)
                .background(colors.avatarPlaceholder, RectangleShape)
                .singleClickable(
                    enabled = !isUploading,
                    onClickLabel = "更换头像",
                    onClick = onClick,
                ),
            contentAlignment = Alignment.Center,
        ) {
            AvatarImage(
                model = avatar,
                contentDescription = "头像",
                modifier = Modifier.fillMaxSize(),
            )
            // The dark overlay is drawn above the image because it comes later inside the Box.
            if (isUploading) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(AppPalette.Scrim, RectangleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    LoadingSpinner(color = AppPalette.White)
                }
            }
        }
        Text(
            text = "点击更换头像",
            color = colors.textHint,
            textAlign = TextAlign.Center,
            style = LocalAppTypography.current.caption,
        )
    }
}

/**
 * Stateless layout: every value arrives as a parameter and every user event leaves through
 * actions, so the caller owns all state.
 */
@Composable
fun PersonalSettingsContent(
    showSkeleton: Boolean,
    avatar: Any?,
    isUploadingAvatar: Boolean,
    form: ProfileForm,
    phone: String?,
    joinDate: String?,
    isSaving: Boolean,
    actions: PersonalSettingsActions,
    isOnboarding: Boolean,
) {
    val colors = LocalAppColors.current
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background, RectangleShape)
            .systemBarsPadding(),
    ) {
        // Onboarding passes no back callback, so the top bar offers no way back.
        AppTopBar(
            title = if (isOnboarding) "完善个人资料" else "编辑资料",
            onBack = if (isOnboarding) null else actions.onBack,
            scrolled = rememberTopBarScrolled(scrollState),
        )
        // While loading, five placeholder rows replace the whole form, including the save button.
        if (showSkeleton) {
            Column(
                modifier = Modifier.padding(horizontal = Spacing.screenEdge, vertical = Spacing.large),
                verticalArrangement = Arrangement.spacedBy(Spacing.medium),
            ) {
                repeat(5) {
                    ProfileSkeleton.ListRow()
                }
            }
        } else {
            // weight(1f) gives the scrolling form the space left over, which keeps the divider and
            // save button fixed at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(scrollState)
                    .padding(horizontal = Spacing.screenEdge, vertical = Spacing.large),
                verticalArrangement = Arrangement.spacedBy(Spacing.extraLarge),
            ) {
                if (isOnboarding) {
                    Text(
                        text = "请填写头像、昵称、性别、地区和水平，保存后进入首页。",
                        color = colors.textSecondary,
                    )
                }
                AvatarEditor(
                    avatar,
                    isUploadingAvatar,
                    actions.onAvatarClick,
                    Modifier.align(Alignment.CenterHorizontally),
                )
                FormField(
                    label = "昵称",
                    supportingText = "最多 10 个汉字或 20 个字母",
                ) {
                    NicknameInput(value = form.nickname, onValueChange = actions.onNicknameChange)
                }
                SettingsSection(title = "基本信息") {
                    BasicInfoRows(form = form, actions = actions)
                }
                // The account section appears when at least one of phone or join date is present.
                if (phone != null || joinDate != null) {
                    SettingsSection(title = "账号") {
                        AccountInfoRows(phone = phone, joinDate = joinDate)
                    }
                }
            }
            AppDivider()
            // Saving needs a non-blank nickname and no upload or save in progress; loading shows
            // progress on the button itself.
            PrimaryButton(
                text = if (isOnboarding) "保存并进入首页" else "保存",
                onClick = actions.onSave,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colors.surface, RectangleShape)
                    .padding(horizontal = Spacing.screenEdge, vertical = Spacing.medium),
                enabled = !form.nickname.isBlank() && !isUploadingAvatar && !isSaving,
                loading = isSaving,
            )
        }
    }
}

/**
 * Connects the view model to the stateless content and owns the form, picker and permission state.
 */
@Composable
fun PersonalSettingsScreen(
    onBack: () -> Unit,
    isOnboarding: Boolean = false,
    viewModel: PersonalSettingsViewModel = viewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val messenger = LocalAppMessenger.current
    val scope = rememberCoroutineScope()
    // The form outlives configuration changes and process recreation through ProfileFormSaver.
    var form by rememberSaveable(stateSaver = ProfileFormSaver) { mutableStateOf(ProfileForm()) }
    // Makes the user's data fill the form only once, so later emissions of the user do not
    // overwrite edits in progress.
    var hasPrefilled by rememberSaveable { mutableStateOf(false) }
    // During onboarding, back leaves the app instead of returning to a screen.
    BackHandler(enabled = isOnboarding) {
        (context as? Activity)?.finish()
    }
    // Marks that a user has been seen, so the skeleton is not shown again if the user becomes null
    // afterwards.
    var formReady by rememberSaveable { mutableStateOf(false) }
    var activePicker by rememberSaveable { mutableStateOf<String?>(null) }

    LaunchedEffect(uiState.user) {
        val user = uiState.user ?: return@LaunchedEffect
        if (!hasPrefilled) {
            form = ProfileForm.fromUser(user)
            hasPrefilled = true
        }
        formReady = true
    }
    // Keyed on the message text, so the same message reported twice in a row is shown only once.
    LaunchedEffect(uiState.errorMessage) {
        val message = uiState.errorMessage ?: return@LaunchedEffect
        scope.launch { messenger.show(message) }
    }
    // The saved flag is cleared in the view model before navigating back.
    LaunchedEffect(uiState.isSaved) {
        if (uiState.isSaved == true) {
            viewModel.resetSavedState()
            onBack()
        }
    }

    // Remembered but not saveable, so a pending avatar action and its permission list are lost
    // when the activity is recreated.
    var pendingAvatarAction by remember { mutableStateOf<(() -> Unit)?>(null) }
    var missingPermissions by remember { mutableStateOf(emptyList<String>()) }
    var showPermissionRationale by remember { mutableStateOf(false) }
    // The stored action runs only when every requested permission was granted; one denial drops it
    // without opening the picker.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { results ->
        val action = pendingAvatarAction
        pendingAvatarAction = null
        missingPermissions = emptyList()
        if (results.values.all { it }) {
            action?.invoke()
        }
    }
    val disclosure = missingPermissionsRationale(missingPermissions)
    // Confirming requests exactly the permissions found missing at click time; cancelling clears
    // the pending action and that list.
    if (showPermissionRationale) PermissionRationale(
        disclosure.permissionName,
        disclosure.purposeText,
        {
            showPermissionRationale = false
            permissionLauncher.launch(missingPermissions.toTypedArray())
        },
        {
            showPermissionRationale = false
            pendingAvatarAction = null
            missingPermissions = emptyList()
        },
    )

    // Shown only when no user was loaded, nothing is loading and an error exists; the early return
    // also skips the content and all picker sheets.
    if (uiState.user == null && !uiState.isLoading && uiState.errorMessage != null) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(Spacing.screenEdge),
            verticalArrangement = Arrangement.Center,
        ) {
            Text(text = "资料加载失败，请重试")
            PrimaryButton(text = "重试", onClick = viewModel::loadUser)
        }
        return
    }

    // Example: not loading, no user yet and formReady false gives a skeleton; once formReady is
    // true the form shows even if the user is null.
    val showSkeleton = uiState.isLoading || (uiState.user == null && !formReady)
    // Priority is the local preview, then the user's non-blank avatar after URL resolution, then a
    // default image; for the listed media hosts the 200px suffix is appended unless the URL
    // already contains it.
    val avatar: Any = uiState.previewAvatar
        ?: uiState.user?.avatar
            ?.takeIf { !it.isBlank() }
            ?.let { resolveMediaUrl(it) }
            ?.let { url ->
                // Avatars from the own media hosts are requested in their 200px variant.
                if ((url.contains("://media.courtapp.example") || url.contains("://share.courtapp.example")) &&
                    !url.contains("/avatar200")
                ) {
                    url + "/avatar200"
                } else {
                    url
                }
            }
        ?: "https://share.courtapp.example/default/default_avatar.png/avatar200"

    // Example: " +86 13812345678 " is trimmed, loses the prefix and is trimmed again to
    // "13812345678".
    val rawPhone = uiState.user?.phone?.trim()?.removePrefix("+86")?.trim().orEmpty()
    // Eleven-digit numbers are shown with the middle four digits hidden.
    val maskedPhone = when {
        // An empty number yields null, which hides the phone row.
        rawPhone.isEmpty() -> null
        // Example: "13812345678" has eleven digits and becomes "138****5678"; any other value,
        // such as one containing a hyphen, is shown unchanged.
        rawPhone.length == 11 && rawPhone.all { it.isDigit() } ->
            rawPhone.take(3) + "****" + rawPhone.takeLast(4)
        else -> rawPhone
    }
    // A creation time of zero or less is treated as unknown and yields no join date.
    val joinDate = uiState.user?.created_at?.takeIf { it > 0L }?.let { formatDate(it) }

    // Opens the avatar picker directly when camera and media permissions are both granted,
    // otherwise stores the picker as a pending action and shows the rationale first.
    val onAvatarClick: () -> Unit = {
        val openPicker: () -> Unit = {
            scope.launch { viewModel.pickAndUploadAvatar(context, messenger) }
        }
        val mediaPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        val denied = listOf(Manifest.permission.CAMERA, mediaPermission).filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (denied.isEmpty()) {
            openPicker()
        } else {
            pendingAvatarAction = openPicker
            missingPermissions = denied
            showPermissionRationale = true
        }
    }

    PersonalSettingsContent(
        showSkeleton = showSkeleton,
        avatar = avatar,
        isUploadingAvatar = uiState.uploadProgress,
        form = form,
        phone = maskedPhone,
        joinDate = joinDate,
        isSaving = uiState.isSaving,
        actions = PersonalSettingsActions(
            onBack = onBack,
            onAvatarClick = onAvatarClick,
            onNicknameChange = { form = form.copy(nickname = it) },
            onGenderClick = { activePicker = "gender" },
            onHandClick = { activePicker = "hand" },
            onLevelClick = { activePicker = "level" },
            onCityClick = {
                activePicker = "city"
                viewModel.loadLocationRegions()
            },
            onSave = { viewModel.updateProfile(form.nickname, form.gender.orEmpty(), form.hand.orEmpty(), form.level, form.location, isOnboarding) },
        ),
        isOnboarding = isOnboarding,
    )

    // Options hold the stored values, the second element of each pair, and labelOf maps a value
    // back to its label, showing the raw value if it is not in the list.
    OptionPickerSheet(
        visible = activePicker == "gender",
        title = "性别",
        options = ProfileOptions.genders.map { it.second },
        labelOf = { value -> ProfileOptions.genders.firstOrNull { it.second == value }?.first ?: value },
        selected = form.gender,
        onSelect = { form = form.copy(gender = it) },
        onDismiss = { activePicker = null },
    )
    OptionPickerSheet(
        visible = activePicker == "hand",
        title = "正手持拍手",
        options = ProfileOptions.hands.map { it.second },
        labelOf = { value -> ProfileOptions.hands.firstOrNull { it.second == value }?.first ?: value },
        selected = form.hand,
        onSelect = { form = form.copy(hand = it) },
        onDismiss = { activePicker = null },
    )
    LevelPickerSheet(
        visible = activePicker == "level",
        level = form.level,
        onSelect = { form = form.copy(level = it) },
        onDismiss = { activePicker = null },
    )
    // Unlike the other sheets here, the city sheet is closed in its select handler; retry passes
    // true to loadLocationRegions.
    CityPickerSheet(
        cities = uiState.locationRegions,
        selected = form.location,
        onDismiss = { activePicker = null },
        onSelect = {
            form = form.copy(location = it)
            activePicker = null
        },
        visible = activePicker == "city",
        isLoading = uiState.isLocationRegionsLoading,
        error = uiState.locationRegionsError,
        onRetry = { viewModel.loadLocationRegions(true) },
    )
}

/**
 * Title and explanatory text shown in the permission rationale dialog.
 */
data class AvatarPermissionDisclosure(
    val permissionName: String,
    val purposeText: String,
)

/**
 * Chooses the rationale by which permissions are missing: both kinds, camera only or media only.
 * An empty list, or one with only unknown permissions, falls through to the combined text.
 */
fun missingPermissionsRationale(
    missingPermissions: List<String>,
): AvatarPermissionDisclosure {
    val askingCamera = missingPermissions.any { it == Manifest.permission.CAMERA }
    val askingMedia = missingPermissions.any {
        it == Manifest.permission.READ_MEDIA_IMAGES ||
            it == Manifest.permission.READ_EXTERNAL_STORAGE
    }
    return when {
        askingCamera && askingMedia -> AvatarPermissionDisclosure(
            permissionName = "相册和相机",
            purposeText = "更换头像需要使用「相册」和「相机」权限：相册用于从已有照片中选择头像；" +
                "相机用于现场拍摄新头像。仅在你主动操作时启用，不会在后台调用。",
        )
        askingCamera -> AvatarPermissionDisclosure(
            permissionName = "相机",
            purposeText = "更换头像需要使用「相机」权限，用于现场拍摄新头像。" +
                "仅在你主动点击拍摄时启用，不会在后台调用。",
        )
        askingMedia -> AvatarPermissionDisclosure(
            permissionName = "相册/存储",
            purposeText = "更换头像需要访问「相册/存储」权限，用于从已有照片中选择头像。" +
                "我们仅读取你主动选择的图片。",
        )
        else -> AvatarPermissionDisclosure(
            permissionName = "相册和相机",
            purposeText = "更换头像需要使用「相册」和「相机」权限：相册用于从已有照片中选择头像；" +
                "相机用于现场拍摄新头像。仅在你主动操作时启用，不会在后台调用。",
        )
    }
}
