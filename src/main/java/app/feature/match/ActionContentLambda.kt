/*
 * Holds three untyped arguments and a case number and, when invoked with a composer, casts the
 * arguments back to the types one of nine composables needs and calls that composable. The
 * secondary constructors fix case 0, 4 or 5, or take case 1 or 2 from the caller; every other case
 * is reached only through the primary constructor.
 */
package app.feature.match

import cards.SummaryCardActions
import cards.SummaryCardKt
import cards.SummaryCardState
import fields.FieldSpec
import fields.OptionGroup
import fields.OptionGroupActions
import kotlin.jvm.internal.Lambda
import listing.ItemActions
import panels.PanelContentKt
import panels.PanelState
import rules.OptionRules
import sheets.SheetActions
import sheets.SheetOptions
import sheets.SheetScreenKt
import sheets.SheetState
import widgets.ItemListKt
import widgets.LabeledRowsKt
import widgets.OptionSectionKt
import widgets.StatePanelKt

// Re-runs the composable selected by caseIndex with the captured arguments.
class ActionContentLambda(
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val changedBits: Int,
    val caseIndex: Int,
) : Lambda<Unit>(2), Function2<x0.m_2, Int, Unit> {

    /**
     * Keeps value, onClick and extra in that order, which case 5 casts back as h3.y_2, a click
     * callback and j2.q0.
     */
    constructor(value: h3.y_2, onClick: () -> Unit, extra: j2.q0, changedBits: Int) :
        this(value, onClick, extra, changedBits, 5)

    /**
     * Fixes case 0: label and value become the two strings of PickerRow, and onClick becomes its
     * callback.
     */
    constructor(label: String, value: String, onClick: () -> Unit, changedBits: Int) :
        this(label, value, onClick, changedBits, 0)

    /**
     * Stores label as firstArg and field as secondArg, the order in which cases 1 and 2 cast them
     * back.
     */
    constructor(field: FieldSpec, label: String, callback: Function<*>, changedBits: Int, caseIndex: Int) :
        this(label, field, callback, changedBits, caseIndex)

    /**
     * Case 4 reads these in the same order and adds j1.m_2.b itself, so only three captured values
     * fill the StatePanel call.
     */
    constructor(panelState: PanelState, onClick: () -> Unit, extra: j2.q0, changedBits: Int) :
        this(panelState, onClick, extra, changedBits, 4)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: x0.m_2, changed: Int) {
        // The incoming changed value is never read; each branch passes changedBits with bit 0 set
        // instead. Any index outside 0..7, negatives included, falls to ItemList, and a captured
        // value of the wrong type throws ClassCastException here, not at construction.
        when (caseIndex) {
            0 -> CreateMatchScreenKt.PickerRow(firstArg as String, secondArg as String, thirdArg as () -> Unit, composer, x0.d_2.a0(changedBits or 1))
            1 -> LabeledRowsKt.LabeledInputRow(secondArg as FieldSpec, firstArg as String, thirdArg as (Any?) -> Unit, composer, x0.d_2.a0(changedBits or 1))
            2 -> LabeledRowsKt.LabeledActionRow(secondArg as FieldSpec, firstArg as String, thirdArg as r2.a_2, composer, x0.d_2.a0(changedBits or 1))
            3 -> OptionSectionKt.OptionSection(firstArg as OptionGroup, secondArg as OptionGroupActions, thirdArg as OptionRules, composer, x0.d_2.a0(changedBits or 1))
            4 -> StatePanelKt.StatePanel(firstArg as PanelState, secondArg as () -> Unit, j1.m_2.b, thirdArg as j2.q0, composer, x0.d_2.a0(changedBits or 1))
            5 -> PanelContentKt.PanelContent(firstArg as h3.y_2, secondArg as () -> Unit, thirdArg as j2.q0, composer, x0.d_2.a0(changedBits or 1))
            6 -> SummaryCardKt.SummaryCard(firstArg as SummaryCardState, secondArg as SummaryCardActions, thirdArg as j1.p, composer, x0.d_2.a0(changedBits or 1))
            7 -> SheetScreenKt.SheetScreen(firstArg as SheetState, secondArg as SheetActions, thirdArg as SheetOptions, composer, x0.d_2.a0(changedBits or 1))
            else -> ItemListKt.ItemList(firstArg as List<*>, secondArg as ItemActions, thirdArg as j1.p, composer, x0.d_2.a0(changedBits or 1))
        }
    }
}
