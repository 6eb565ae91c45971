/*
 * Wraps a single AppLink value in a data class with value equality.
 */
package app.ui.callbacks

import app.navigation3.AppLink

data class Coach(val link: AppLink)
