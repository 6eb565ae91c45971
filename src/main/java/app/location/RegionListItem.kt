/*
 * Draws one selectable row of a region list as a radio-style item whose background, text colour
 * and weight switch on whether index equals selectedIndex. A click reports the row's own index
 * through onSelect, and the selected state is also exposed to accessibility.
 */
package app.location

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import com.cyrovia.app.data.model.CityRegion
import com.cyrovia.app.data.model.DistrictRegion
import com.cyrovia.app.data.model.ProvinceRegion
import design.AppShapes
import design.AppTypography
import app.feature.coachui.x_2
import theme.AppColors
import theme.Sizes
import theme.Spacing
import app.partner.v_2

@Composable
fun RegionListItem(
    regions: List<Any?>,
    selectedIndex: Int,
    colors: AppColors,
    onSelect: (Int) -> Unit,
    typography: AppTypography,
    index: Int
) {
    val accent = colors.accent
    val item = regions[index]
    val isSelected = index == selectedIndex
    // The row spans the full width, is clipped to the item shape, and has an accent background
    // when selected and a surface background otherwise.
    val itemModifier = androidx.compose.foundation.layout.d_2.e(
        androidx.compose.foundation.layout.d_2.b(Modifier, 1.0f),
        Sizes.itemHeight,
        0.0f,
        2
    )
        .clip(AppShapes.item)
        .background(if (isSelected) accent else colors.surface)
    val clickableModifier = v_2.j0(itemModifier, { onSelect(index) }, false, x_2.None, Role.RadioButton, null, null, 106)
    val contentModifier = androidx.compose.foundation.layout.a_2.l(
        clickableModifier.semantics { selected = isSelected },
        Spacing.itemPadding,
        0.0f,
        2
    )
    Box(modifier = contentModifier, contentAlignment = j1.b_2.e) {
        // Region types use name, falling back to fullname when name is blank. A null item shows
        // the fallback label, and any other value prints via toString.
        val name = when (item) {
            null -> "不限"
            is ProvinceRegion -> item.name.ifBlank { item.fullname }
            is CityRegion -> item.name.ifBlank { item.fullname }
            is DistrictRegion -> item.name.ifBlank { item.fullname }
            else -> item.toString()
        }
        // A blank result, such as a region whose name and fullname are both blank, also shows the
        // fallback label.
        val label = if (!name.isBlank()) name else "不限"
        // The text colours invert with selection: onAccent on the accent background when selected,
        // accent on surface otherwise.
        Text(
            text = label,
            color = if (isSelected) colors.onAccent else accent,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = typography.body.copy(
                fontWeight = if (isSelected) typography.emphasis.fontWeight else w2.k_2.d
            )
        )
    }
}
