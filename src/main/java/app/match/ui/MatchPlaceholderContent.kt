/*
 * Placeholder layout for match content: a vertically scrollable column holding a full-width
 * artwork, then a padded column of three artworks at set width fractions and four banners.
 */
package app.match.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import app.theme.AppSpacing
import app.ui.components.ThemePicker

val matchPlaceholderContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.sectionSpacing),
    ) {
        // A 4:3 aspect ratio makes the height three quarters of the width, so 400 wide gives 300
        // tall.
        ThemePicker.Artwork(Modifier.fillMaxWidth().aspectRatio(4.0f / 3.0f), RectangleShape)

        Column(
            modifier = Modifier.padding(horizontal = AppSpacing.screenPadding),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.itemSpacing),
        ) {
            // The widths run 0.45, 0.70, 0.45 down the column.
            ThemePicker.PaddedArtwork(widthFraction = 0.45f)

            ThemePicker.PaddedArtwork(widthFraction = 0.70f)

            ThemePicker.PaddedArtwork(widthFraction = 0.45f)

            // The number of banners is fixed at four.
            repeat(4) {
                ThemePicker.Banner()
            }
        }
    }
}
