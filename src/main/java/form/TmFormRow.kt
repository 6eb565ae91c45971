package form

import androidx.compose.runtime.Composer
import app.ui.components.TmListItem
import app.ui.util.composeWith

/** A row of a form section, as lowered code calls it: [title], [subtitle] under it; no [onClick] leaves it inert. */
fun TmFormRow(title: String, onClick: (() -> Unit)?, subtitle: String? = null, composer: Composer, changed: Int) {
    composeWith(composer) { TmListItem(title, onClick, subtitle = subtitle) }
}
