package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.format.TmShapes
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.util.composeWith

/** The settings' loading placeholders, as lowered code calls them. */
object SettingsPlaceholder {
    /** One grey row [height] dp high standing for a row that is loading. */
    fun LoadingRow(height: Int, changed: Int, modifier: Modifier?, composer: Composer) = composeWith(composer) {
        Box((modifier ?: Modifier).fillMaxWidth().padding(AppSpacing.xs).height(height.dp).clip(TmShapes.card).background(LocalAppColors.current.imagePlaceholder))
    }
}
