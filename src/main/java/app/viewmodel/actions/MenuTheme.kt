/*
 * Draws a popup menu whose colors come from the platform popup-menu styles. ThemedMenu resolves
 * those styles into MenuColors. ThemedMenuContent opens a focusable Popup. MenuSurface stacks the
 * caller's MenuItem rows in a shadowed, scrollable column. The top-level defaults supply fallback
 * colors and the popup properties.
 */
package app.viewmodel.actions

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties

/**
 * 菜单弹窗属性
 */
val menuPopupProperties = PopupProperties(focusable = true)

/**
 * 默认颜色
 */
val defaultColors = MenuColors(
    Color.White,
    Color.Black,
    Color.Black,
    Color.Black.copy(alpha = 0.38f),
    Color.Black.copy(alpha = 0.38f)
)

/**
 * 菜单容器:阴影、背景、可滚动的纵向列表
 */
@Composable
fun MenuSurface(
    colors: MenuColors,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The shadow uses the same rounded shape as the menu. IntrinsicSize.Max makes the column as
    // wide as its widest item. Padding is applied before verticalScroll, so it stays fixed while
    // the items scroll.
    Column(
        modifier = Modifier
            .shadow(MenuSpec.ShadowElevation, RoundedCornerShape(MenuSpec.CornerRadius))
            .background(colors.background)
            .width(IntrinsicSize.Max)
            .padding(vertical = MenuSpec.VerticalPadding)
            .verticalScroll(rememberScrollState())
    ) {
        content()
    }
}

/**
 * 菜单项
 */
@Composable
fun MenuItem(
    text: String,
    enabled: Boolean,
    colors: MenuColors,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // Clickable comes first in the chain, so the hit area and ripple also cover the horizontal
    // padding. onClickLabel gives accessibility services the item text as the action name. Because
    // the parent uses intrinsic max width, fillMaxWidth makes every row as wide as the widest one.
    Row(
        modifier = modifier
            .clickable(enabled = enabled, onClickLabel = text) {
                // 点击时再次确认可用状态
                if (enabled) onClick()
            }
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = MenuSpec.HorizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(MenuSpec.HorizontalPadding),
        verticalAlignment = MenuSpec.LabelVerticalAlignment
    ) {
        // A disabled row keeps its layout and differs only in text color.
        val textColor = if (enabled) colors.text else colors.disabledText
        // Weight 1f gives the text the rest of the row's width, and maxLines 1 keeps each row to a
        // single line.
        BasicText(
            text = text,
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = textColor,
                fontSize = MenuSpec.LabelFontSize,
                fontWeight = MenuSpec.LabelFontWeight,
                letterSpacing = MenuSpec.LabelLetterSpacing,
                textAlign = MenuSpec.LabelTextAlign,
                lineHeight = MenuSpec.LabelLineHeight
            ),
            maxLines = 1
        )
    }
}

/**
 * 渲染带主题的菜单,颜色取自系统弹出菜单样式
 */
@Composable
fun ThemedMenu(
    popupPositionProvider: PopupPositionProvider,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    val context = LocalContext.current
    // Configuration is a remember key, so a configuration change such as switching night mode
    // reads the styles again.
    val configuration = LocalConfiguration.current

    // 系统样式未提供不同颜色时沿用默认颜色
    val colors = remember(context, configuration) {
        val defaults = defaultColors
        val background = defaults.background
        // This reads colorBackground from the popup-menu style. getColor returns the default ARGB
        // when the attribute is absent. The TypedArray is recycled as soon as it has been read.
        val backgroundAttrs = context.obtainStyledAttributes(
            android.R.style.Widget_PopupMenu,
            intArrayOf(android.R.attr.colorBackground)
        )
        val defaultBackgroundArgb = background.toArgb()
        val backgroundArgb = backgroundAttrs.getColor(0, defaultBackgroundArgb)
        backgroundAttrs.recycle()
        // The default Color instance is kept unless the style resolves to a different ARGB. If the
        // style yields opaque white, the same value as the default, the default is used.
        val backgroundColor =
            if (backgroundArgb != defaultBackgroundArgb) Color(backgroundArgb) else background

        val textAttrs = context.obtainStyledAttributes(
            android.R.style.TextAppearance_Widget_PopupMenu_Large,
            intArrayOf(android.R.attr.textColorPrimary)
        )
        // getColorStateList can return null, and the null-safe lookups below then fall back to the
        // default text colors.
        val textColors = textAttrs.getColorStateList(0)
        textAttrs.recycle()

        val text = defaults.text
        val defaultTextArgb = text.toArgb()
        // This looks up the color for the enabled state, with the default ARGB used when the list
        // has no matching entry.
        val enabledArgb =
            textColors?.getColorForState(intArrayOf(android.R.attr.state_enabled), defaultTextArgb)
        val textColor =
            if (enabledArgb != null && enabledArgb != defaultTextArgb) Color(enabledArgb) else text

        val disabledText = defaults.disabledText
        val defaultDisabledArgb = disabledText.toArgb()
        val disabledArgb =
            textColors?.getColorForState(intArrayOf(-android.R.attr.state_enabled), defaultDisabledArgb)
        val disabledTextColor =
            if (disabledArgb != null && disabledArgb != defaultDisabledArgb) Color(disabledArgb) else disabledText

        // The enabled text color fills the second and third arguments and the disabled color fills
        // the fourth and fifth. Only text and disabledText are read by MenuItem.
        MenuColors(backgroundColor, textColor, textColor, disabledTextColor, disabledTextColor)
    }

    ThemedMenuContent(
        popupPositionProvider = popupPositionProvider,
        onDismiss = onDismiss,
        colors = colors,
        content = content
    )
}

/**
 * 弹出层菜单
 */
@Composable
fun ThemedMenuContent(
    popupPositionProvider: PopupPositionProvider,
    onDismiss: () -> Unit,
    colors: MenuColors,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The popup is focusable, so it takes key input. A back press or a tap outside sends a dismiss
    // request to onDismiss, and the caller must then stop composing the menu to close it.
    Popup(
        popupPositionProvider = popupPositionProvider,
        onDismissRequest = onDismiss,
        properties = menuPopupProperties
    ) {
        MenuSurface(colors = colors, content = content)
    }
}
