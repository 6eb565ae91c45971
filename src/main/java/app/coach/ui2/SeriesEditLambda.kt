/*
 * Calls one of two CoachSeriesEditScreen composables again with the stored state and view model:
 * switchId 0 calls SeriesEditContent, and any other value calls BasicInfoSection.
 */
package app.coach.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel
import kotlin.jvm.internal.Lambda

class SeriesEditLambda : Lambda<Unit>,
	Function2<Any?, Any?, Unit> {

	val switchId: Int
	val state: SeriesEditState
	val viewModel: CoachSeriesEditViewModel
	val changedFlags: Int

	constructor(
		state: SeriesEditState,
		viewModel: CoachSeriesEditViewModel,
		changedFlags: Int,
		switchId: Int,
	) : super(2) {
		this.switchId = switchId
		this.state = state
		this.viewModel = viewModel
		this.changedFlags = changedFlags
	}

	override fun invoke(p1: Any?, p2: Any?) {
		when (this.switchId) {
			0 -> {
				val composer = p1 as Composer
				// Both branches set the lowest bit of the stored flags and pass them through
				// updateChangedFlags before making the call.
				val changedFlags = updateChangedFlags(changedFlags or 0x00000001)
				CoachSeriesEditScreen.SeriesEditContent(state, viewModel, composer, changedFlags)
			}
			else -> {
				val composer = p1 as Composer
				val changedFlags = updateChangedFlags(changedFlags or 0x00000001)
				CoachSeriesEditScreen.BasicInfoSection(state, viewModel, composer, changedFlags)
			}
		}
	}
}
