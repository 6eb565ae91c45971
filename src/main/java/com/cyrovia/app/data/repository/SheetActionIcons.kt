package com.cyrovia.app.data.repository

import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.util.extendedIconPlaceholder

/** The outlined report icon of the report items in the action sheets. */
fun reportIcon(): ImageVector = extendedIconPlaceholder("Outlined.Report")

/** The outlined block icon of the block-list items in the action sheets. */
fun blockIcon(): ImageVector = extendedIconPlaceholder("Outlined.Block")
