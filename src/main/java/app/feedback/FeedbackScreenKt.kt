/*
 * Renders a feedback form and connects it to a view model that stores drafts and submits feedback.
 * UserFeedbackScreen owns the form state and keeps it through recreation with feedbackSaver. It
 * restores a stored draft once, writes the draft back after each change and builds
 * UserFeedbackActions lambdas that replace the form with edited copies. FeedbackFormContent is
 * stateless: it draws whatever form it is given and derives a validation hint that also gates the
 * submit button. ScreenshotStrip shows the chosen images as URI strings beside an add tile, capped
 * at three.
 */
package app.feedback

import kotlinx.coroutines.flow.first
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.cyrovia.app.feature.settings.UserFeedbackViewModel
import components.SectionCard
import components.TennisInputBox
import components.AppTopBar as TennisNavBar
import app.ui.components.PrimaryButton
import coil.compose.AsyncImage as TmAsyncImage
import app.ui.components.TmDivider
import components.rememberIsScrolled
import app.ui.picker.rememberImagePicker as rememberScreenshotPicker
import navigation.NavAction
import app.theme.IconSizes
import app.format.LocalTmTypography
import app.ui.theme.OverlayColors
import app.format.TmShapes
import app.format.localLightColors
import app.ui.theme.withTabularNumbers
import app.theme.AppSpacing
import app.theme.TmTextStyle
import app.ui.modifier.tmClickable
import android.net.Uri

/**
 * Side length of each square tile in ScreenshotStrip, for both the image tiles and the add tile,
 * built from the thumbnail size plus extra-large spacing.
 */
val sectionSpacing = TmTextStyle.thumbnail + AppSpacing.xl

/**
 * Flattens a form into a four-item list: the type name (null when no type is chosen), content,
 * contact and screenshots. Restore reads the items back by the same indexes, so the order in save
 * and restore must match. The type comes back through valueOf, which throws if the saved name
 * matches no entry. draftRestored is not saved, so a restored form takes FeedbackForm's default
 * for it.
 */
@Suppress("UNCHECKED_CAST")
val feedbackSaver = listSaver<FeedbackForm, Any?>(
    save = { state -> state.run { listOf(type?.name, content, contact, screenshots) } },
    restore = { saved ->
        FeedbackForm(
            type = saved[0]?.toString()?.let { FeedbackType.valueOf(it) },
            content = saved[1] as String,
            contact = saved[2] as String,
            screenshots = saved[3] as List<String>,
        )
    },
)

/**
 * Holds no state of its own: each edit leaves through actions, and the caller passes in a new form
 * on the next recomposition.
 */
@Composable
fun FeedbackFormContent(
    form: FeedbackForm,
    submitting: Boolean,
    errorMessage: String?,
    actions: UserFeedbackActions,
    modifier: Modifier = Modifier,
) {
    val colors = localLightColors.current
    val typography = LocalTmTypography.current
    val scrollState = rememberScrollState()
    // Length is counted in code points so that emoji count as one character.
    val trimmed = form.content.trim()
    // Example: "  好用 👍 " trims to four code points (两 characters, a space and the emoji), though
    // its UTF-16 length is five, so the five-character hint still shows.
    val contentLength = trimmed.codePointCount(0, trimmed.length)
    // The type check comes first, so with no type and empty text only the type hint shows. A null
    // result means the form is valid, and the submit button below is enabled only then.
    val validationHint = when {
        form.type == null -> "先选一个反馈类型"
        contentLength < 5 -> "再多写一点（至少 5 个字）"
        else -> null
    }
    Column(modifier = Modifier.fillMaxSize().background(colors.background).imePadding()) {
        TennisNavBar(title = "提交反馈", onBack = actions.onBack, scrolled = rememberIsScrolled(scrollState))
        Column(
            modifier = Modifier.weight(1f).verticalScroll(scrollState)
                .padding(horizontal = AppSpacing.page, vertical = AppSpacing.md),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
        ) {
            // Only a form built from a stored draft in UserFeedbackScreen sets draftRestored.
            // Tapping clear calls onClearDraft, which resets the form and so hides this banner.
            if (form.draftRestored) {
                Row(
                    modifier = Modifier.fillMaxWidth().clip(TmShapes.card).background(colors.brandSoft)
                        .padding(start = AppSpacing.sm),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(text = "已带上你上次没提交的草稿", modifier = Modifier.weight(1f), color = colors.textSecondary, style = typography.caption)
                    Box(
                        modifier = Modifier.tmClickable(onClick = actions.onClearDraft, label = "清除草稿")
                            .padding(horizontal = AppSpacing.sm, vertical = AppSpacing.sm),
                    ) {
                        Text(text = "清除", color = colors.brand, style = typography.caption.copy(fontWeight = typography.bodyStrong.fontWeight))
                    }
                }
            }
            SectionCard(title = "你想反馈什么？", required = true) {
                Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
                    // Shows one tappable label per enum entry and highlights the selected one in
                    // the brand colour. Tapping the selected label sets the same type again, so a
                    // type cannot be unselected here.
                    FeedbackType.entries.forEach { type ->
                        Text(
                            text = type.label,
                            modifier = Modifier.tmClickable(onClick = { actions.onType(type) }),
                            color = if (form.type == type) localLightColors.current.brand else localLightColors.current.textSecondary,
                            style = LocalTmTypography.current.caption,
                        )
                    }
                }
            }
            SectionCard(title = "详细描述", subtitle = "在哪个页面、做了什么、看到了什么，越具体越好", required = true) {
                // Both text inputs are disabled while submitting, so the text cannot change during
                // a request.
                TennisInputBox(value = form.content, onChanged = actions.onContent, modifier = Modifier.fillMaxWidth(), enabled = !submitting)
            }
            SectionCard(title = "截图（选填）", subtitle = "最多 3 张，截图通常比文字更直观", required = false) {
                // The arguments are positional: the list, whether adding is enabled, the add
                // callback and the remove callback.
                ScreenshotStrip(form.screenshots, !submitting, actions.onAddScreenshot, actions.onRemoveScreenshot)
            }
            SectionCard(title = "怎么联系你（选填）", required = false) {
                TennisInputBox(value = form.contact, onChanged = actions.onContact, modifier = Modifier.fillMaxWidth(), enabled = !submitting)
            }
            Text(text = "提交时会附带 App 版本、设备型号、系统版本和所在页面，方便我们定位问题", color = colors.textTertiary, style = typography.footnote)
            if (errorMessage != null) {
                Text(text = errorMessage, color = colors.error, style = typography.caption)
            }
        }
        TmDivider()
        Column(
            modifier = Modifier.fillMaxWidth().background(colors.surface)
                .padding(horizontal = AppSpacing.page, vertical = AppSpacing.sm),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.xxs),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            PrimaryButton(text = "提交反馈", onClick = actions.onSubmit, modifier = Modifier.fillMaxWidth(), enabled = validationHint == null, loading = submitting)
            // The hint is hidden while a submit is loading and shown otherwise whenever the form
            // is invalid.
            if (validationHint != null && !submitting) {
                Text(text = validationHint, color = colors.textTertiary, style = withTabularNumbers(typography.footnote))
            }
        }
    }
}

/**
 * source has a default and is passed unchanged to submitFeedback.
 */
@Composable
fun UserFeedbackScreen(
    onBack: NavAction,
    onSubmitted: NavAction,
    source: String = "my_help_feedback",
    viewModel: UserFeedbackViewModel = viewModel(),
) {
    val uiState by viewModel.uiState.collectAsState()
    // draftChecked is also saveable, so after recreation the stored draft is not applied again
    // over edits made since.
    val formState = rememberSaveable(stateSaver = feedbackSaver) { mutableStateOf(FeedbackForm()) }
    val draftChecked = rememberSaveable { mutableStateOf(false) }
    // The stored draft is read once (an empty store reads as null). A stored draft is applied at
    // most once, and screenshots are not carried over.
    LaunchedEffect(Unit) {
        // first() suspends until the draft flow emits once. The rest of this effect runs only
        // after that.
        val saved = viewModel.draftFlow.first()
        if (!draftChecked.value && saved != null) {
            formState.value = FeedbackForm(type = FeedbackType.fromValue(saved.type), content = saved.content, contact = saved.contactInfo, draftRestored = true)
        }
        // This is set even when no draft exists, because the save effect below waits for this
        // flag.
        draftChecked.value = true
    }
    // Saving begins only after the stored draft has been read. From then on, every form change,
    // including a clear, writes the draft again.
    LaunchedEffect(formState.value, draftChecked.value) {
        // Keying on the form value restarts the effect on each edit and cancels the run for the
        // previous value. The draft stores the type's value, or null when no type is chosen.
        if (draftChecked.value) viewModel.saveDraft(formState.value.let { FeedbackDraft(it.type?.value, it.content, it.contact, it.screenshots) })
    }
    // The key changes only when submitSuccess changes, so onSubmitted runs once per switch to
    // true. The first run, while the value is false, does nothing.
    LaunchedEffect(uiState.submitSuccess) {
        if (uiState.submitSuccess) onSubmitted()
    }
    // The picker always allows at least one item; the form caps the total at three.
    val remaining = (3 - formState.value.screenshots.size).coerceAtLeast(1)
    // onPicked appends the picked URIs as strings and take(3) drops any beyond the third. For
    // example, 2 existing images plus 2 picked keep the first 3.
    val picker = rememberScreenshotPicker(
        rationale = "提交反馈时附上截图需要访问「相册/媒体」权限，用于从你的相册选择截图。我们仅读取你主动选择的图片，不会扫描相册其他内容。",
        maxItems = remaining,
        onPicked = { picked: List<Uri> -> val uris = picked.map(Uri::toString)
            formState.value = formState.value.copy(screenshots = (formState.value.screenshots + uris).take(3))
        },
    )
    // Each edit lambda replaces formState with a copy, which re-triggers the draft-save effect.
    // onSubmit uses type!!, which relies on the button being enabled only when a type is set. It
    // also parses the stored screenshot strings back into Uri objects. onClearDraft deletes the
    // stored draft before resetting the form to its defaults.
    FeedbackFormContent(
        form = formState.value,
        submitting = uiState.isSubmitting,
        errorMessage = uiState.errorMessage,
        actions = UserFeedbackActions(
            onBack = onBack,
            onType = { type -> formState.value = formState.value.copy(type = type) },
            onContent = { text -> formState.value = formState.value.copy(content = text) },
            onContact = { text -> formState.value = formState.value.copy(contact = text) },
            onAddScreenshot = { picker.launch() },
            onRemoveScreenshot = { uri -> formState.value = formState.value.copy(screenshots = formState.value.screenshots - uri) },
            onClearDraft = {
                viewModel.clearDraft()
                formState.value = FeedbackForm()
            },
            onSubmit = { formState.value.run { viewModel.submitFeedback(type!!, content, contact, source, screenshots.map(Uri::parse)) } },
        ),
    )
}

/**
 * The image tiles come first in the row and the add tile sits at the end.
 */
@Composable
fun ScreenshotStrip(
    screenshots: List<String>,
    enabled: Boolean,
    onAdd: () -> Unit,
    onRemove: (String) -> Unit,
) {
    val colors = localLightColors.current
    Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
        screenshots.forEach { uri ->
            Box(modifier = Modifier.size(sectionSpacing)) {
                TmAsyncImage(model = uri, contentDescription = "已选的截图", modifier = Modifier.fillMaxSize().clip(TmShapes.card))
                // The clickable remove area is touchTarget-sized in the top-end corner, larger
                // than the small scrim badge drawn inside it.
                Box(
                    modifier = Modifier.align(Alignment.TopEnd).size(TmTextStyle.touchTarget)
                        .tmClickable(onClick = { onRemove(uri) }, label = "移除截图"),
                    contentAlignment = Alignment.TopEnd,
                ) {
                    Box(
                        modifier = Modifier.padding(AppSpacing.xxs).size(IconSizes.removeBadge).clip(CircleShape)
                            .background(OverlayColors.scrim),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(imageVector = Icons.Filled.Close, contentDescription = null, modifier = Modifier.size(IconSizes.removeIcon), tint = OverlayColors.onScrim)
                    }
                }
            }
        }
        // The add tile shows only below three images, and its label shows the count, such as
        // "2/3".
        if (screenshots.size < 3) {
            Column(
                modifier = Modifier.size(sectionSpacing).clip(TmShapes.card).background(colors.brandSoft)
                    .tmClickable(onClick = onAdd, enabled = enabled, label = "添加截图"),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(imageVector = Icons.Filled.Add, contentDescription = null, modifier = Modifier.size(IconSizes.addIcon), tint = colors.textSecondary)
                Text(text = "${screenshots.size}/3", color = colors.textTertiary, style = withTabularNumbers(LocalTmTypography.current.footnote))
            }
        }
    }
}
