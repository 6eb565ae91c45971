/*
 * Optional bar settings in which each null field falls back to a default.
 */
package app.format

import androidx.compose.ui.graphics.Color

data class TmStatusBarOverride(val lightIcons: Boolean?, val lightNavIcons: Boolean?, val statusBarColor: Color?, val navigationBarColor: Color?)
