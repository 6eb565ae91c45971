package com.cyrovia.app.data.repository

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.util.extendedIconPlaceholder

/** The outlined report icon of the report items in the action sheets. */
fun reportIcon(): ImageVector = Icons.Outlined.Warning

/** The outlined block icon of the block-list items in the action sheets. */
fun blockIcon(): ImageVector = extendedIconPlaceholder("Outlined.Block")
