/*
 * Shows a wrapped row of selectable chips, one for each entry in TennisTerms, with selection taken
 * from a CircleDetailState. A non-zero switchId fills a ColumnScope with a FlowRow. The FlowRow's
 * content is a new instance of this class with switchId 0, which loops over TennisTerms inside the
 * FlowRowScope. A chip is selected when state.component6() contains the term's first component.
 * Each chip's click goes through a callback cached for that term.
 */
package app.coach.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composer
import app.circles.ui.ViewModelActionRef
import app.theme.AppSpacing
import app.ui.components.ComposeHelpers
import kotlin.jvm.internal.Lambda

class CoachSectionLambda : Lambda<Unit>, Function3<Any?, Any?, Any?, Unit> {

	val switchId: Int
	val state: CircleDetailState
	val callback: ViewModelActionRef
	/**
	 * Passed unchanged to every chip, so false disables the whole row.
	 */
	val enabled: Boolean

	constructor(
		state: CircleDetailState,
		callback: ViewModelActionRef,
		enabled: Boolean,
		switchId: Int,
	) : super(3) {
		this.switchId = switchId
		this.state = state
		this.callback = callback
		this.enabled = enabled
	}

	override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
		when (this.switchId) {
			0 -> {
				val flowRow = p1 as FlowRowScope
				val composer = p2 as Composer
				val changed = (p3 as Number).toInt()
				if ((changed and 0x00000051) == 0x00000010) {
					if (composer.skipping) {
						composer.skipToGroupEnd()
						return
					}
				}

				var index = 0
				val termsSize = TennisTerms.size
				// Indexed loop over TennisTerms; an empty TennisTerms emits no chips.
				while (index < termsSize) {
					val term: Tuple2 = TennisTerms.get(index)
					val label = term.component2()
					val selected = state.component6().contains(term.component1())
					composer.startReplaceGroup(454516579)
					// Each term gets its own replace group, and its click is rebuilt when the
					// callback or the term changes.
					val invalid = composer.changed(callback) or composer.changed(term)
					var onClick = composer.rememberedValue()
					if (invalid || onClick === Composer.Empty) {
						onClick = kotlinx.serialization.f_2(4, callback, term)
						composer.updateRememberedValue(onClick)
					}
					composer.endReplaceGroup()
					ComposeHelpers.SelectableChip(label, selected, onClick as () -> Unit,
						null, enabled, null, null,
						composer, 0, 232
					)
					++index
				}
			}
			else -> {
				val column = p1 as ColumnScope
				val composer = p2 as Composer
				val changed = (p3 as Number).toInt()
				if ((changed and 0x00000051) == 0x00000010) {
					if (composer.skipping) {
						composer.skipToGroupEnd()
						return
					}
				}

				val spacing = AppSpacing.chipSpacing
				// the row content is this same class with switchId 0
				FlowRow(
					null,
					Arrangement.spacedBy(spacing),
					Arrangement.spacedBy(spacing),
					0,
					0,
					null,
					f1.c_2.b(-1324108494, CoachSectionLambda(state, callback, enabled, 0), composer),
					composer, 0x00180000, 57
				)
			}
		}
	}
}
