/*
 * Replays UiUtils.DividerRow with a stored modifier and flags, as a two-argument function whose
 * first argument is the Composer.
 */
package app.coach.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.ui.common2.UiUtils
import kotlin.jvm.internal.Lambda

class SectionLambda : Lambda<Unit>,
	Function2<Any?, Any?, Unit> {

	val modifier: Modifier
	val flags: Int
	val changedFlags: Int
	val defaultFlags: Int

	constructor(
		flags: Int,
		changedFlags: Int,
		defaultFlags: Int,
		modifier: Modifier,
	) : super(2) {
		this.modifier = modifier
		this.flags = flags
		this.changedFlags = changedFlags
		this.defaultFlags = defaultFlags
	}

	override fun invoke(p1: Any?, p2: Any?) {
		val composer = p1 as Composer
		// Sets the lowest bit of the stored changed flags and passes them through
		// updateChangedFlags before each call. defaultFlags is passed on as it is.
		val changedFlags = updateChangedFlags(changedFlags or 0x00000001)
		UiUtils.DividerRow(modifier, flags, composer, changedFlags, defaultFlags)
	}
}
