/*
 * Builds the create-circle screen. CircleCreateScreen gathers the view model's flows and its own
 * saved text into a CreateCircleState and a CreateCircleActions of callbacks, then hands both to
 * CreateCircleForm. The form renders the avatar slot, fields, visibility switch and a bottom
 * submit button, and CircleAvatarItem draws the round avatar slot. Name and description live in
 * composable state, while visibility and avatar URI are written straight into the view model's
 * mutable flows. A Success UI state starts a celebration overlay, and only when that overlay
 * finishes does the screen give success feedback and call onCreated.
 */
package app.circles.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.components.NetworkImage
import app.ui.components.AppDivider
import components.AppTopBar
import app.ui.components.CelebrationOverlay
import app.ui.components.FormSection
import components.LoadingIndicator
import app.ui.components.LocalAppFeedback
import app.ui.components.PrimaryButton
import app.ui.components.TmFormSection as SectionCard
import app.ui.components.celebrationHost
import app.ui.components.rememberCelebrationState
import app.ui.components.rememberTopBarElevation
import app.ui.icons.AppIcons
import app.ui.modifier.appClickable as pressClickable
import app.ui.picker.rememberImagePicker
import app.theme.IconSizes
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.ui.theme.OverlayColors as ScrimColors
import app.theme.AvatarSizes
import app.theme.Spacing
import circleui.CreateCircleUiState
import com.cyrovia.app.feature.circles.CreateCircleViewModel
import kotlinx.coroutines.MainScope

val circleCreateScope = MainScope()

/**
 * Draws a circular avatar slot with a caption below it. It shows the image when avatar is non-null
 * and an add-photo icon otherwise, and lays a scrim with a spinner over it while uploading is
 * true.
 */
@Composable
fun CircleAvatarItem(
    avatar: Any?,
    label: String,
    enabled: Boolean,
    uploading: Boolean,
    onClick: () -> Unit,
    modifier: Modifier
) {
    val colors = LocalAppColors.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Spacing.small),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Taps are accepted only when enabled is true and uploading is false, so a tap during an
        // upload does nothing. The label also serves as the accessibility description.
        Box(
            modifier = Modifier
                .size(AvatarSizes.large)
                .clip(CircleShape)
                .background(colors.primaryContainer)
                .pressClickable(onClick = onClick, enabled = enabled && !uploading, contentDescription = label),
            contentAlignment = Alignment.Center
        ) {
            if (avatar != null) {
                NetworkImage(
                    url = avatar,
                    contentDescription = "球圈头像",
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                Icon(
                    imageVector = AppIcons.AddPhoto,
                    contentDescription = null,
                    modifier = Modifier.size(IconSizes.large),
                    tint = colors.primary
                )
            }
            // Dim the avatar while an upload is in progress.
            if (uploading) {
                // Declared after the image or icon inside the same Box, so it stacks on top and
                // covers the whole clipped circle.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(ScrimColors.background),
                    contentAlignment = Alignment.Center
                ) {
                    LoadingIndicator(color = ScrimColors.content)
                }
            }
        }
        Text(
            text = label,
            color = colors.primary,
            textAlign = TextAlign.Center,
            style = LocalAppTypography.current.bodySmall
        )
    }
}

/**
 * Stateless form: it reads every value from state and reports every edit through actions, so the
 * caller owns all values and decides what each callback changes.
 */
@Composable
fun CreateCircleForm(
    state: CreateCircleState,
    actions: CreateCircleActions,
    modifier: Modifier = Modifier
) {
    val colors = LocalAppColors.current
    val typography = LocalAppTypography.current
    val scrollState = rememberScrollState()
    // imePadding lifts the whole column, including the bottom button, above the soft keyboard.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .imePadding()
    ) {
        // Elevation is driven by the same scrollState as the content, so the bar gains a shadow
        // once the content below it is scrolled.
        AppTopBar(
            title = "创建球圈",
            onBack = actions.onBack,
            elevation = rememberTopBarElevation(scrollState)
        )

        // weight(1f) gives the scrolling area only the height left over, which keeps the divider
        // and submit button pinned at the bottom instead of scrolling away with the fields.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(scrollState)
                .padding(horizontal = Spacing.screenHorizontal, vertical = Spacing.large),
            verticalArrangement = Arrangement.spacedBy(Spacing.xLarge)
        ) {
            // The caption switches to a change-avatar prompt once an avatar is set, and the slot
            // is locked while a submit is running.
            CircleAvatarItem(
                avatar = state.avatar,
                label = if (state.avatar == null) "添加球圈头像" else "点击更换头像",
                enabled = !state.submitting,
                uploading = false,
                onClick = actions.onPickAvatar,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )

            FormSection(0, 8, modifier = null, label = "球圈名称", hint = null, composer = currentComposer, required = true, content = {
                OutlinedTextField(
                    value = state.name,
                    onValueChange = actions.onNameChange,
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
            })

            FormSection(0, 4, modifier = null, label = "简介", hint = "写写球圈的玩法、水平和常去的球场", composer = currentComposer, required = false, content = {
                OutlinedTextField(
                    value = state.description,
                    onValueChange = actions.onDescriptionChange,
                    modifier = Modifier.fillMaxWidth()
                )
            })

            SectionCard(title = null) {
                Switch(
                    checked = state.isPublic,
                    onCheckedChange = actions.onPublicChange
                )
            }

            // Copying the value to a local val lets the null check smart-cast it, and the text
            // appears only when the state carries an error.
            val errorMessage = state.errorMessage
            if (errorMessage != null) {
                Text(
                    text = errorMessage,
                    color = colors.error,
                    style = typography.bodySmall
                )
            }
        }

        AppDivider()

        // The button is enabled once the name has at least one non-whitespace character, so an
        // empty or spaces-only name cannot be submitted. Its loading state mirrors submitting.
        PrimaryButton(
            text = "创建球圈",
            onClick = actions.onSubmit,
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.surface)
                .padding(horizontal = Spacing.screenHorizontal, vertical = Spacing.medium),
            enabled = state.name.isNotBlank(),
            loading = state.submitting
        )
    }
}

@Composable
fun CircleCreateScreen(
    viewModel: CreateCircleViewModel = viewModel(),
    onBack: () -> Unit,
    onCreated: () -> Unit
) {
    // Visibility and avatar come from view-model flows, while name and description are
    // rememberSaveable locals that survive recreation such as rotation.
    val uiState by viewModel.uiState.collectAsState()
    val isPublic by viewModel.isPublic.collectAsState()
    val avatarUri by viewModel.avatarUri.collectAsState()
    var name by rememberSaveable { mutableStateOf("") }
    var description by rememberSaveable { mutableStateOf("") }
    // The picker result replaces avatarUri with the first URI it returns.
    val pickAvatar = rememberImagePicker(
        "设置球圈头像需要访问「相册/媒体」权限，用于从你的相册选择球圈头像。我们仅读取你主动选择的图片，不会扫描相册其他内容。",
        1,
    ) { uris ->
        viewModel.avatarUri.value = uris.first()
    }
    var showCelebration by remember { mutableStateOf(false) }
    val celebrationState = rememberCelebrationState()
    val feedback = LocalAppFeedback.current

    // Show the celebration once the circle has been created.
    LaunchedEffect(uiState) {
        // The effect is keyed on uiState, so this check runs again for every new state.
        // showCelebration is only ever set to true here and is never reset in this screen.
        if (uiState is CreateCircleUiState.Success) {
            showCelebration = true
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .celebrationHost(celebrationState)
    ) {
        // The state is rebuilt on each recomposition. Submitting is true only for Loading, and
        // errorMessage is the Error message, or null for any other state.
        val state = CreateCircleState(
            name,
            description,
            isPublic,
            avatarUri,
            uiState is CreateCircleUiState.Loading,
            (uiState as? CreateCircleUiState.Error)?.message
        )

        // Submit trims both texts before creating, so a name of "  Smash Club " is sent as "Smash
        // Club". The public toggle writes the view model's flow directly.
        val actions = CreateCircleActions(
            onBack,
            { name = it },
            { description = it },
            { viewModel.isPublic.value = it },
            pickAvatar::launch,
            { viewModel.createCircle(name.trim(), description.trim()) }
        )

        CreateCircleForm(
            state = state,
            actions = actions
        )

        // onCreated waits until the overlay finishes, so leaving the screen happens after the
        // animation and success feedback rather than the moment Success arrives.
        CelebrationOverlay(
            visible = showCelebration,
            state = celebrationState,
            onFinished = {
                feedback.success()
                onCreated()
            }
        )
    }
}
