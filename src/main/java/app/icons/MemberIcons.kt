package app.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Person
import androidx.compose.ui.graphics.vector.ImageVector

/** The leading icon of a circle's member-limit row. */
fun membersIcon(): ImageVector = Icons.Outlined.Person
