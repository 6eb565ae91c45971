package com.cyrovia.app.data.repository

import androidx.compose.ui.graphics.vector.ImageVector

/** The settings page's outlined icons, built once on first use (security, description). */
object IconCache {
    var securityIcon: ImageVector? = null
    var descriptionIcon: ImageVector? = null
}
