package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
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

/** Grey placeholders shown while a screen loads. */
object Skeleton {
    @Composable
    fun Block(modifier: Modifier = Modifier, shape: Shape = RectangleShape) {
        Box(modifier.clip(shape).background(LocalAppColors.current.imagePlaceholder))
    }

    @Composable
    fun Line(fraction: Float) = Block(Modifier.fillMaxWidth(fraction).height(12.dp), RoundedCornerShape(6.dp))

    @Composable
    fun Card() = Block(Modifier.fillMaxWidth().height(120.dp), RoundedCornerShape(12.dp))

    /** A list row's placeholder: a round avatar and two lines of text. */
    @Composable
    fun ListRow() = androidx.compose.foundation.layout.Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Block(Modifier.size(40.dp), CircleShape)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Line(0.5f)
            Line(0.8f)
        }
    }
}
