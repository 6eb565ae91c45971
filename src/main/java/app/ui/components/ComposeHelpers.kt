/*
 * Gives screens one object through which they reach this package's components, often under several
 * names each. Most members pass their arguments on unchanged, or add fixed flags, to one top-level
 * composable such as TmButton, TmOptionRow, SelectableChip or TmDivider, so a change of look
 * belongs in that target, not here. The object keeps no fields. Two members compute values
 * themselves: the scroll-driven offset of a collapsing header, and the spoken text of a match card
 * that MatchCard uses for its semantics.
 */
package app.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.theme.AppSpacing

/**
 * The shared building blocks under the names that the screens call them by. Each one is one of
 * the components in this package.
 */
object ComposeHelpers {
    /**
     * The target is written with its full name because, inside this object, the bare name would
     * resolve to this member first and call itself. ActionButton, AppButton and button below do
     * the same with the same defaults (Primary, size M). PrimaryButton defaults to L instead.
     */
    @Composable
    fun TmButton(
        text: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        variant: ButtonVariant = ButtonVariant.Primary,
        size: ButtonSize = ButtonSize.M,
        enabled: Boolean = true,
        loading: Boolean = false,
        icon: ImageVector? = null,
    ) = app.ui.components.TmButton(text, onClick, modifier, variant, size, enabled, loading, icon)

    /**
     * Arguments are passed in declaration order, so a parameter added to the target must be added
     * here in the same place.
     */
    @Composable
    fun ActionButton(
        text: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        variant: ButtonVariant = ButtonVariant.Primary,
        size: ButtonSize = ButtonSize.M,
        enabled: Boolean = true,
        loading: Boolean = false,
        icon: ImageVector? = null,
    ) = app.ui.components.TmButton(text, onClick, modifier, variant, size, enabled, loading, icon)

    /**
     * Shares its name with the top-level AppButton in TmButtons. A call written
     * ComposeHelpers.AppButton lands here, and both draw the same TmButton with the same defaults.
     */
    @Composable
    fun AppButton(
        text: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        variant: ButtonVariant = ButtonVariant.Primary,
        size: ButtonSize = ButtonSize.M,
        enabled: Boolean = true,
        loading: Boolean = false,
        icon: ImageVector? = null,
    ) = app.ui.components.TmButton(text, onClick, modifier, variant, size, enabled, loading, icon)

    /**
     * A lower-case name for the same button; it draws exactly what TmButton draws.
     */
    @Composable
    fun button(
        text: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        variant: ButtonVariant = ButtonVariant.Primary,
        size: ButtonSize = ButtonSize.M,
        enabled: Boolean = true,
        loading: Boolean = false,
        icon: ImageVector? = null,
    ) = app.ui.components.TmButton(text, onClick, modifier, variant, size, enabled, loading, icon)

    /**
     * Qualified for the same reason as TmButton; a null title, footer or infoText is passed on as
     * is.
     */
    @Composable
    fun TmFormSection(
        title: String? = null,
        modifier: Modifier = Modifier,
        footer: String? = null,
        infoText: String? = null,
        content: @Composable ColumnScope.() -> Unit,
    ) = app.ui.components.TmFormSection(title, modifier, footer, infoText, content)

    /** A form row that opens another page. */
    @Composable
    fun NavigationRow(
        title: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        description: String? = null,
        icon: ImageVector? = null,
        value: String? = null,
        enabled: Boolean = true,
    ) = TmOptionRow(title, onClick, modifier, description, icon, value, enabled = enabled)

    /**
     * The same row as NavigationRow. Title, description, icon and value go to TmOptionRow by
     * position, so the chevron keeps TmOptionRow's own default.
     */
    @Composable
    fun TmFormItem(
        title: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        description: String? = null,
        icon: ImageVector? = null,
        value: String? = null,
        enabled: Boolean = true,
    ) = TmOptionRow(title, onClick, modifier, description, icon, value, enabled = enabled)

    /**
     * A third name for the row. Only enabled is set among TmOptionRow's flags, so chevron,
     * checkmark, selected and destructive keep their defaults there.
     */
    @Composable
    fun ActionRow(
        title: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        description: String? = null,
        icon: ImageVector? = null,
        value: String? = null,
        enabled: Boolean = true,
    ) = TmOptionRow(title, onClick, modifier, description, icon, value, enabled = enabled)

    /** An action in a bottom sheet; [destructive] ones are painted in the danger colour. */
    @Composable
    fun SheetItem(
        title: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        subtitle: String? = null,
        icon: ImageVector? = null,
        destructive: Boolean = false,
        enabled: Boolean = true,
    ) = TmOptionRow(title, onClick, modifier, subtitle, icon, showChevron = false, destructive = destructive, enabled = enabled)

    /**
     * Unlike SheetItem, this sets both showCheckmark and selected from checked, so a checked row
     * gets the mark and the selected look together. The chevron is always off.
     */
    @Composable
    fun ActionSheetItem(
        text: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        subtitle: String? = null,
        icon: ImageVector? = null,
        checked: Boolean = false,
        destructive: Boolean = false,
        enabled: Boolean = true,
    ) = TmOptionRow(
        text, onClick, modifier, subtitle, icon,
        showChevron = false, showCheckmark = checked, selected = checked, destructive = destructive, enabled = enabled,
    )

    /** A choice in a sheet: a checkmark marks the [selected] one. */
    @Composable
    fun SheetOptionItem(
        title: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        subtitle: String? = null,
        icon: ImageVector? = null,
        showChevron: Boolean = true,
        selected: Boolean = false,
    ) = TmOptionRow(title, onClick, modifier, subtitle, icon, showChevron = showChevron, showCheckmark = selected, selected = selected)

    /**
     * Qualified like TmButton; all five arguments, content included, are passed by position.
     */
    @Composable
    fun TitledSheet(
        visible: Boolean,
        onDismiss: () -> Unit,
        title: String? = null,
        dismissible: Boolean = true,
        content: @Composable ColumnScope.() -> Unit,
    ) = app.ui.components.TitledSheet(visible, onDismiss, title, dismissible, content)

    /**
     * Qualified so that the call reaches the top-level SectionTitle rather than this member.
     */
    @Composable
    fun SectionTitle(title: String, modifier: Modifier = Modifier) = app.ui.components.SectionTitle(title, modifier)

    /**
     * A lower-case name for SectionTitle.
     */
    @Composable
    fun sectionTitle(title: String, modifier: Modifier = Modifier) = app.ui.components.SectionTitle(title, modifier)

    /**
     * A null subtitle or trailing is handed to the top-level SectionHeader as given.
     */
    @Composable
    fun SectionHeader(title: String, modifier: Modifier = Modifier, subtitle: String? = null, trailing: String? = null) =
        app.ui.components.SectionHeader(title, modifier, subtitle, trailing)

    @Composable
    fun sectionHeader(title: String, modifier: Modifier = Modifier, subtitle: String? = null, trailing: String? = null) =
        app.ui.components.SectionHeader(title, modifier, subtitle, trailing)

    /** The divider between rows of a form section, indented past the row padding. */
    @Composable
    fun FormDivider(modifier: Modifier = Modifier) = TmDivider(modifier.padding(start = AppSpacing.lg))

    /**
     * The same indented divider as FormDivider. The start padding is chained after the caller's
     * modifier, so it applies inside whatever the caller set.
     */
    @Composable
    fun TmFormDivider(modifier: Modifier = Modifier) = TmDivider(modifier.padding(start = AppSpacing.lg))

    /**
     * No indent is added here, and the colour is passed straight to TmDivider.
     */
    @Composable
    fun Divider(modifier: Modifier = Modifier, color: Color = Color.Unspecified) = TmDivider(modifier, color)

    @Composable
    fun divider(modifier: Modifier = Modifier, color: Color = Color.Unspecified) = TmDivider(modifier, color)

    /**
     * TmToggleRow and SettingsToggleRow also end up in the same top-level SwitchRow.
     */
    @Composable
    fun SwitchRow(
        title: String,
        checked: Boolean,
        onCheckedChange: (Boolean) -> Unit,
        modifier: Modifier = Modifier,
        description: String? = null,
        enabled: Boolean = true,
    ) = app.ui.components.SwitchRow(title, checked, onCheckedChange, modifier, description, enabled)

    /**
     * content is passed by name after the positional arguments, and a null content is passed on as
     * null.
     */
    @Composable
    fun ConfirmDialog(
        visible: Boolean,
        title: String,
        confirmText: String,
        onConfirm: () -> Unit,
        onDismiss: () -> Unit,
        message: String? = null,
        dismissText: String = "取消",
        loading: Boolean = false,
        destructive: Boolean = false,
        content: (@Composable () -> Unit)? = null,
    ) = app.ui.components.ConfirmDialog(visible, title, confirmText, onConfirm, onDismiss, message, dismissText, loading, destructive, content = content)

    /**
     * SelectableChip, selectableChip, ChoiceChip, FilterOptionChip and chip all draw the top-level
     * SelectableChip with the same argument order.
     */
    @Composable
    fun SelectableChip(text: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) =
        app.ui.components.SelectableChip(text, selected, onClick, modifier, enabled)

    @Composable
    fun selectableChip(text: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) =
        app.ui.components.SelectableChip(text, selected, onClick, modifier, enabled)

    @Composable
    fun ChoiceChip(text: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) =
        app.ui.components.SelectableChip(text, selected, onClick, modifier, enabled)

    @Composable
    fun FilterOptionChip(text: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) =
        app.ui.components.SelectableChip(text, selected, onClick, modifier, enabled)

    /**
     * Takes its text as label but passes it in the text position.
     */
    @Composable
    fun chip(label: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) =
        app.ui.components.SelectableChip(label, selected, onClick, modifier, enabled)

    /**
     * How far, in px, a collapsing header has moved up as [state] scrolls: 0 at the top, down to
     * minus [collapseRange] once the list has scrolled that far, where the header rests at
     * [collapsedHeight].
     */
    @Composable
    fun collapseOffset(state: LazyListState, collapseRange: Dp, collapsedHeight: Dp): State<Float> {
        // Converted with the current density each composition. Because rangePx is a key below, a
        // change of density rebuilds the derived state.
        val rangePx = with(LocalDensity.current) { collapseRange.toPx() }
        // Keyed on the list state, the pixel range and collapsedHeight, so a new list state or
        // range gets a fresh derived state instead of the old one.
        return remember(state, rangePx, collapsedHeight) {
            // Reads the index and the offset, so a reader recomposes only when the resulting float
            // changes, not on every scrolled pixel once fully collapsed.
            derivedStateOf {
                // Past the first item, the item's offset no longer measures the header, so the
                // result is pinned at -rangePx; otherwise the offset is capped at the range. With
                // 120 px: offset 50 gives -50, offset 300 gives -120, and index 1 gives -120.
                if (state.firstVisibleItemIndex > 0) -rangePx
                else -state.firstVisibleItemScrollOffset.toFloat().coerceAtMost(rangePx)
            }
        }
    }

    /** What a screen reader says for a match card: title, time, venue, distance, places and price. */
    fun cardSemanticsText(item: MatchCardModel): String = listOfNotNull(
        item.title,
        item.time,
        item.venue,
        item.distance,
        "${item.joinedCount}/${item.capacity}人",
        if (item.spotsLeft > 0) "还剩${item.spotsLeft}个名额" else "已满",
        item.price?.let { it + item.priceSuffix.orEmpty() },
    ).joinToString("，")
}
