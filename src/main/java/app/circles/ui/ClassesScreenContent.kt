/*
 * Builds composable lambdas for dialog content, section headers and a top bar action. Each one
 * reads or writes a Compose state holder passed in by the caller. The headers read the state value
 * inside the lambda, so their empty-list caption follows the current lists.
 */
package app.circles.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.cyrovia.coroutines.MyClassesState
import app.ui.common.ListCaption
import app.ui.components.TmButton
import app.ui.components.TmButtonKind
import app.ui.components.TmTextField

/**
 * Each edit is written straight back into the shared message state. The field is capped at 200
 * characters and shows at least two lines.
 */
internal fun joinRequestDialogContent(message: MutableState<String>): @Composable ColumnScope.() -> Unit = {
    val value = message.value
    val onValueChange = remember(message) { { text: String -> message.value = text } }
    TmTextField(
        value = value,
        onValueChange = onValueChange,
        placeholder = "你好，我想加入…",
        maxLength = 200,
        singleLine = false,
        minLines = 2,
    )
}

internal fun upcomingClassesHeader(state: State<MyClassesState>): @Composable LazyItemScope.() -> Unit = {
    ListCaption("即将上的课")
    if (state.value.upcoming.isEmpty()) {
        // This second caption appears under the header only while the upcoming list is empty.
        ListCaption("还没有即将上的课")
    }
}

internal fun pastClassesHeader(state: State<MyClassesState>): @Composable LazyItemScope.() -> Unit = {
    ListCaption("已上过的课")
    if (state.value.past.isEmpty()) {
        // This caption appears only while the past list is empty.
        ListCaption("还没有上课记录")
    }
}

/**
 * A click only sets the menu flag to true, and nothing in this lambda ever resets it.
 */
internal fun moreTopBarAction(showMenu: MutableState<Boolean>): @Composable RowScope.() -> Unit = {
    val onClick = remember(showMenu) { { showMenu.value = true } }
    TmButton(text = "更多", onClick = onClick, kind = TmButtonKind.Text)
}
