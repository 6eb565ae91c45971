/*
 * Supplies the body of a column for one of two panels, chosen by the public constructor that built
 * it: a student search panel or a QR code card. The private primary constructor holds the fields
 * of both panels. Each secondary constructor fixes kind and leaves the other panel's fields null
 * or false. invoke branches on kind and uses !! only on fields that the matching constructor
 * always sets. In the QR card, loading, qrBitmap, busy and saving together decide what the box
 * shows and which buttons are enabled.
 */
package app.coach.ui2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextAlign
import app.format.TmShapes
import app.format.TmTypography
import app.theme.AppPalette
import app.theme.AppSizes
import app.theme.AppSpacing
import app.theme.ColorSchemeTokens
import app.ui.components.NumberTextField
import app.ui.components.QrCodeSize
import app.ui.components.TmButton
import app.ui.components.TmButtonSize
import app.ui.components.TmButtonVariant
import app.ui.components.TmProgress
import app.ui.components.TmProgressSize
import app.ui.icons.AppIcons
import com.cyrovia.app.feature.coach.StudentSearchViewModel

/**
 * 面板 / 卡片内容,按 [kind] 区分:
 *  - 0 = 学员搜索面板:搜索框、学员列表;[multiSelect] 为 false 时显示"确定"按钮
 *  - 1 = 二维码卡片:标题、二维码(加载中 / 图片 / 未生成提示)、说明文字、保存与分享按钮
 */
class StudentSearchContent private constructor(
    val kind: Int,
    val vm: StudentSearchViewModel?,
    val multiSelect: Boolean,
    val initialSelectedUids: Set<String>?,
    val onToggle: (() -> Unit)?,
    val confirmEnabled: Boolean,
    val localSearchState: MutableState<StudentSearchState>?,
    val rotatedRandom: ArrayList<RandomPickerData.StudentEntry>?,
    val onSingleSelect: ((String) -> Unit)?,
    val onDismiss: ((String) -> Unit)?,
    val useWhiteEndColor: Boolean,
    val typography: TmTypography?,
    val colors: ColorSchemeTokens?,
    val title: String?,
    val loading: Boolean,
    val caption: String?,
    val qrBitmap: ImageBitmap?,
    val busy: Boolean,
    val onSave: (() -> Unit)?,
    val saving: Boolean,
    val onShare: (() -> Unit)?,
) : @Composable ColumnScope.() -> Unit {

    /**
     * Search-panel constructor. It fixes kind to 0 and takes every search field as non-null. The
     * QR fields stay null or false, so an instance built here only works with the kind 0 branch.
     */
    constructor(
        vm: StudentSearchViewModel,
        multiSelect: Boolean,
        initialSelectedUids: Set<String>,
        onToggle: () -> Unit,
        confirmEnabled: Boolean,
        localSearchState: MutableState<StudentSearchState>,
        rotatedRandom: ArrayList<RandomPickerData.StudentEntry>,
        onSingleSelect: (String) -> Unit,
        onDismiss: (String) -> Unit,
        useWhiteEndColor: Boolean,
    ) : this(
        kind = 0,
        vm = vm,
        multiSelect = multiSelect,
        initialSelectedUids = initialSelectedUids,
        onToggle = onToggle,
        confirmEnabled = confirmEnabled,
        localSearchState = localSearchState,
        rotatedRandom = rotatedRandom,
        onSingleSelect = onSingleSelect,
        onDismiss = onDismiss,
        useWhiteEndColor = useWhiteEndColor,
        typography = null,
        colors = null,
        title = null,
        loading = false,
        caption = null,
        qrBitmap = null,
        busy = false,
        onSave = null,
        saving = false,
        onShare = null,
    )

    /**
     * QR card constructor. It fixes kind to 1 and leaves the search fields null. It also copies
     * loading, busy and saving into multiSelect, confirmEnabled and useWhiteEndColor, but the kind
     * 1 branch reads loading, busy and saving directly.
     */
    constructor(
        typography: TmTypography,
        colors: ColorSchemeTokens,
        title: String,
        loading: Boolean,
        caption: String?,
        qrBitmap: ImageBitmap?,
        busy: Boolean,
        onSave: () -> Unit,
        saving: Boolean,
        onShare: () -> Unit,
    ) : this(
        kind = 1,
        vm = null,
        multiSelect = loading,
        initialSelectedUids = null,
        onToggle = null,
        confirmEnabled = busy,
        localSearchState = null,
        rotatedRandom = null,
        onSingleSelect = null,
        onDismiss = null,
        useWhiteEndColor = saving,
        typography = typography,
        colors = colors,
        title = title,
        loading = loading,
        caption = caption,
        qrBitmap = qrBitmap,
        busy = busy,
        onSave = onSave,
        saving = saving,
        onShare = onShare,
    )

    /**
     * The ColumnScope receiver is needed so the list below can take a weight inside the parent
     * column.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Any kind other than 0 falls through to the QR card branch.
        when (kind) {
            0 -> {
                // These unwraps hold because the kind 0 constructor takes vm, localSearchState and
                // initialSelectedUids as non-null.
                val model: StudentSearchViewModel = vm!!
                val searchState: MutableState<StudentSearchState> = localSearchState!!
                val selected: Set<String> = initialSelectedUids!!
                // The field shows the query held in searchState, while edits go to the view model.
                // Typed text therefore appears only after the new query is written back into
                // searchState. Input is capped at 20 characters.
                NumberTextField(
                    value = searchState.value.query,
                    onValueChange = model::query,
                    label = "搜索学员称呼",
                    maxLength = 20,
                )
                // weight(1f, fill = false) lets the list be shorter than its share. It still takes
                // no more than the space left in the column, so the confirm button below stays in
                // view.
                LazyColumn(
                    modifier = with(scope) { Modifier.weight(1f, fill = false) },
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                    content = StudentSearchListContent(
                        rotatedRandom!!,
                        searchState,
                        model,
                        multiSelect,
                        onSingleSelect!!,
                        onDismiss!!,
                        selected,
                        useWhiteEndColor,
                    ),
                )
                // The label counts the selection given at construction. For example, three uids
                // give 确定（3）.
                if (!multiSelect) {
                    val title = "确定（${selected.size}）"
                    // The button is disabled when nothing is selected. While confirmEnabled is
                    // true, it shows a spinner and also stays disabled.
                    TmButton(
                        text = title,
                        onClick = onToggle!!,
                        enabled = selected.isNotEmpty() && !confirmEnabled,
                        loading = confirmEnabled,
                    )
                }
            }
            else -> {
                // These unwraps hold because the kind 1 constructor takes typography, colors and
                // title as non-null.
                val textStyles: TmTypography = typography!!
                val palette: ColorSchemeTokens = colors!!
                val titleText: String = title!!
                // A centered, lg-spaced column holds the title, the QR box, an optional caption
                // and the button row.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        titleText,
                        color = palette.textPrimary,
                        textAlign = TextAlign.Center,
                        style = textStyles.titleSmall,
                    )
                    // 加载中用 surfaceVariant 作底色,否则用占位色
                    val qrBackground = if (loading) palette.surfaceVariant else AppPalette.Default.placeholder
                    // The box has a fixed QrCodeSize and is clipped to the medium shape. The
                    // spinner, the bitmap and the fallback all share this one frame.
                    Box(
                        modifier = Modifier
                            .size(QrCodeSize)
                            .clip(TmShapes.medium)
                            .background(qrBackground, RectangleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        // loading takes priority: while it is true, any qrBitmap is hidden behind
                        // the spinner.
                        if (loading) {
                            TmProgress.Indicator(TmProgressSize.Default)
                        } else if (qrBitmap != null) {
                            // Padding by md leaves a margin of the box's placeholder color around
                            // the code image.
                            Image(
                                bitmap = qrBitmap,
                                contentDescription = titleText,
                                modifier = Modifier.fillMaxSize().padding(AppSpacing.md),
                            )
                        } else {
                            // This fallback shows only when loading is false and there is no
                            // bitmap. Its own surfaceVariant fill covers the placeholder color of
                            // the box.
                            Column(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(palette.surfaceVariant, RectangleShape)
                                    .padding(AppSpacing.lg),
                                verticalArrangement = Arrangement.spacedBy(AppSpacing.sm, Alignment.CenterVertically),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // The icon has no contentDescription; the message below carries
                                // the meaning.
                                Icon(
                                    AppIcons.QrCodeUnavailable,
                                    contentDescription = null,
                                    modifier = Modifier.size(AppSizes.iconLg),
                                    tint = palette.textTertiary,
                                )
                                Text(
                                    "二维码暂时没生成出来，可以先分享到微信",
                                    color = palette.textSecondary,
                                    textAlign = TextAlign.Center,
                                    style = textStyles.bodySmall,
                                )
                            }
                        }
                    }
                    // A blank caption, such as one that is only spaces, counts as null. This way
                    // no empty Text adds an extra lg gap to the column.
                    val captionText = if (caption.isNullOrBlank()) null else caption
                    if (captionText != null) {
                        Text(
                            captionText,
                            color = palette.textSecondary,
                            textAlign = TextAlign.Center,
                            style = textStyles.bodySmall,
                        )
                    }
                    // Both buttons take weight 1f, so they split the row width equally.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
                    ) {
                        // Saving needs a bitmap. For example, with loading false, busy false and
                        // qrBitmap null, this button is disabled while sharing stays enabled. It
                        // shows a spinner while saving is true.
                        TmButton(
                            text = "保存到相册",
                            onClick = onSave!!,
                            modifier = Modifier.weight(1f),
                            variant = TmButtonVariant.Tonal,
                            size = TmButtonSize.M,
                            enabled = !loading && !busy && qrBitmap != null,
                            loading = saving,
                        )
                        // Sharing does not need a bitmap, which fits the fallback message that
                        // suggests sharing. Only loading or busy disable it.
                        TmButton(
                            text = "分享到微信",
                            onClick = onShare!!,
                            modifier = Modifier.weight(1f),
                            size = TmButtonSize.M,
                            enabled = !loading && !busy,
                        )
                    }
                }
            }
        }
    }
}
