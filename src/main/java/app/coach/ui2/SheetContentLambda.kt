/*
 * Holds the full argument set for a ConfirmDialog call so it can run later as a composable
 * function object.
 */
package app.coach.ui2

import androidx.compose.runtime.Composable
import app.ui.common2.UiUtils

// 重组时用保存下来的同一组参数再显示一次 ConfirmDialog。
class SheetContentLambda(val open: Boolean, val name: String, val items: List<Any?>, val multiSelect: Boolean, val keys: Set<Any?>, val onPickFirst: (Any?) -> Unit, val onPickSecond: () -> Unit, val onPickThird: () -> Unit, val titleText: String, val subtitleText: String, val editable: Boolean, val loading: Boolean, val submitting: Boolean, val extraKeys: Set<Any?>, val content: (Any?) -> Unit, val changed: Int, val changed1: Int, val defaults: Int, val arity: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Passes fifteen values in constructor order. The changed, changed1, defaults and arity
        // values are not forwarded.
        UiUtils.ConfirmDialog(open, name, items, multiSelect, keys, onPickFirst, onPickSecond, onPickThird, titleText, subtitleText, editable, loading, submitting, extraKeys, content)
    }
}
