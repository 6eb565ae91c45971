/*
 * Renders the venue-confirm form as a scrolling column above a full-width confirm button. Every
 * input reads from and writes to a MutableState that the caller owns. Edits to the venue name and
 * court numbers also clear `notice`. Split and fee edits are also forwarded to `viewModel`. The
 * button hands the state holders themselves to `viewModel.confirmVenue`. `readOnly` disables the
 * inputs and puts the button in its loading state.
 */
package app.match.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.KeyboardType
import app.format.LocalTmTypography
import app.format.TmShapes
import app.theme.TennisTheme
import app.theme.TmSpacing
import app.ui.components.BuildIconLabel
import app.ui.components.SelectableChip
import app.ui.components.TmTextField
import app.feature.match.ActionState
import app.feature.match.StaticMapPreview
import wa.LucideMapPin
import app.partner.tmClickable

/**
 * Venue-confirm sheet content: map location, venue name, court numbers and cost sharing (AA / 免费).
 * [readOnly] disables the inputs and is handed to the confirm button.
 */
@Composable
internal fun ColumnScope.MatchVenueSheet(
    courtNumbers: MutableState<List<String>>,
    notice: MutableState<String?>,
    pickedLatitude: MutableState<Double>,
    pickedLongitude: MutableState<Double>,
    venueName: MutableState<String>,
    viewModel: AppwriteServices,
    address: MutableState<String>,
    aaSplit: MutableState<Boolean>,
    latitude: Double?,
    longitude: Double?,
    readOnly: Boolean,
    tennisTheme: TennisTheme,
    showCourtSheet: MutableState<Boolean>,
    payment: ActionState,
    perPersonFee: MutableState<String>,
) {
    // Read once per composition. A non-null message locks the fee field and replaces the default
    // note under it.
    val paymentMessage = payment.message
    // weight(1f, fill = false) lets the column shrink to its content but never push the confirm
    // button below out of the parent. verticalScroll handles content taller than the space left.
    Column(
        modifier = Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(TmSpacing.medium),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "订好场后填写实际场地，确认后球局变成“已订场”，开打前 1 小时开放签到。",
            color = tennisTheme.onBallDim,
            style = LocalTmTypography.current.body,
        )
        LabeledSection("球场位置")
        // The 2:1 box is always tappable to open the court sheet, with `!readOnly` passed to
        // `tmClickable` as its second argument.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f)
                .clip(TmShapes.medium)
                .tmClickable({ showCourtSheet.value = true }, !readOnly),
            contentAlignment = Alignment.CenterEnd,
        ) {
            // 0.0 / 0.0 means no location has been picked yet
            if (pickedLatitude.value == 0.0 && pickedLongitude.value == 0.0) {
                // The chip takes taps itself, so its handler repeats the `readOnly` check instead
                // of relying on the box.
                SelectableChip("选择球场位置", false, { if (!readOnly) showCourtSheet.value = true }, icon = LucideMapPin)
            } else {
                // matchParentSize fills the box without taking part in measuring it, so the 2:1
                // aspect ratio set on the box decides the map size.
                StaticMapPreview(pickedLatitude.value, pickedLongitude.value, Modifier.matchParentSize())
            }
        }
        // A blank or whitespace-only address shows nothing rather than an empty line.
        if (!address.value.isBlank()) {
            Text(text = address.value, color = tennisTheme.onBallDim, style = LocalTmTypography.current.body)
        }
        LabeledSection("球场名称")
        // Typing clears `notice`, so a message shown after an earlier confirm attempt goes away as
        // soon as the user edits the name.
        TmTextField(
            venueName.value,
            { venueName.value = it; notice.value = null },
            placeholder = "比如 徐汇网球中心",
            maxLength = 30,
            enabled = !readOnly,
        )
        LabeledSection("场地号")
        // ChipRow returns the whole new list, which replaces `courtNumbers.value` rather than
        // changing it in place.
        ChipRow(courtNumbers.value, { courtNumbers.value = it; notice.value = null }, !readOnly)
        LabeledSection("费用")
        Row(
            horizontalArrangement = Arrangement.spacedBy(TmSpacing.small),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The two chips read the same flag with opposite selection, so exactly one of them is
            // selected at any time.
            SelectableChip("AA 分摊", aaSplit.value, { if (!readOnly) { aaSplit.value = true; viewModel.onSplitChanged(true) } })
            SelectableChip("免费", !aaSplit.value, { if (!readOnly) { aaSplit.value = false; viewModel.onSplitChanged(false) } })
        }
        // The fee field is hidden in free mode, but `perPersonFee` is not reset here. Switching
        // back to AA shows the earlier amount again.
        if (aaSplit.value) {
            TmTextField(
                perPersonFee.value,
                { perPersonFee.value = it; viewModel.onFeeChanged(it) },
                placeholder = "每人费用",
                enabled = !readOnly,
                locked = paymentMessage != null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                prefix = "¥",
                suffix = "/人",
            )
            // Shows the payment message, passing `true`, when one exists. Otherwise it shows the
            // default reminder, passing `false`.
            SheetNote(paymentMessage ?: "平台不代收代付，请当面确认后再收付款", paymentMessage != null)
        }
        // Copying to a local lets the null check smart-cast, which a MutableState's `value`
        // property does not allow.
        val noticeText = notice.value
        if (noticeText != null) SheetNote(noticeText, true)
    }
    // Passes the MutableState holders rather than their current values. `loading` follows
    // `readOnly`.
    BuildIconLabel(
        "确认场地",
        onClick = {
            viewModel.confirmVenue(
                latitude, longitude, courtNumbers, pickedLatitude, pickedLongitude,
                venueName, notice, address, aaSplit,
            )
        },
        modifier = Modifier.fillMaxWidth().padding(top = TmSpacing.medium),
        loading = readOnly,
    )
}
