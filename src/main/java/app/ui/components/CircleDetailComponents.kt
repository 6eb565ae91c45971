package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import app.theme.LocalAppColors

/** A bottom sheet with a title, shown while [visible]. */
@Composable
fun ModalSheet(visible: Boolean, onDismiss: () -> Unit, title: String? = null, content: @Composable ColumnScope.() -> Unit) =
    TitledSheet(visible, onDismiss, title, content = content)

/** A form's text field; [name] tags it for tests, a multi-line field grows to four lines. */
@Composable
fun EditText(name: String, value: String, onValueChange: (String) -> Unit, label: String, singleLine: Boolean = true) =
    FormTextField(value, onValueChange, Modifier.fillMaxWidth().testTag(name), label = label, maxLines = if (singleLine) 1 else 4)

/** The card at the top of a detail screen; [elevated] puts it on the raised surface. */
@Composable
fun HeaderCard(modifier: Modifier = Modifier, elevated: Boolean = false, content: @Composable () -> Unit) {
    val colors = LocalAppColors.current
    Box(modifier.background(if (elevated) colors.surfaceRaised else colors.surface)) { content() }
}

/** Tabs of equal width over [tabs]; [onSelect] gets the tapped index. */
@Composable
fun AppTabRow(tabs: List<String>, selectedIndex: Int, onSelect: (Int) -> Unit, modifier: Modifier = Modifier) {
    val colors = LocalAppColors.current
    TabRow(selectedIndex, modifier, containerColor = colors.background, contentColor = colors.primary) {
        tabs.forEachIndexed { index, label ->
            Tab(selected = index == selectedIndex, onClick = { onSelect(index) }, text = { Text(label) })
        }
    }
}

/** The screen's toast, shown through the toast state that the app's host provides. */
object LocalToast {
    val current: ScreenToast
        @Composable get() = ScreenToast(LocalToastState.current)
}

class ScreenToast(private val state: ToastState?) {
    suspend fun show(message: String) {
        state?.load(message)
    }
}

/**
 * Grey placeholders shown while a screen loads, under the names the screens call: the placeholder
 * kit of [ThemePicker].
 */
object Skeleton {
    @Composable
    fun Block(modifier: Modifier = Modifier, shape: Shape = RectangleShape) = ThemePicker.ShapedContainer(modifier, shape)

    @Composable
    fun Line(fraction: Float) = ThemePicker.PaddedArtwork(fraction)

    @Composable
    fun Card() = ThemePicker.Card()

    /** A list row's placeholder: a round avatar and two lines of text. */
    @Composable
    fun ListRow() = ThemePicker.Banner()
}
