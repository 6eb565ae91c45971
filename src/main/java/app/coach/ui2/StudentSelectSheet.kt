/*
 * Fills a column-scoped sheet with a student picker. It shows a spinner during the first load, a
 * text line when the list is empty, or otherwise a scrolling list of rows that each report clicks
 * through onStudentClick. When showSelection is false, each row also gets a check icon for whether
 * its id is in selectedIds, and a counted title bar below submits through onSubmit. The list,
 * selection and flags all come from the constructor, so changing what is shown means building a
 * new instance.
 */
package app.coach.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.coach.CoachStudentBrief
import components.CountTitle
import components.LoadingIndicator
import components.StudentListItem
import app.format.Dimens
import app.theme.LocalAppColors
import app.theme.AppSpacing
import app.ui.text.TextLabel
import app.ui.util.composeWith
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.Icon
import kotlin.jvm.internal.Lambda

class StudentSelectSheet(
    private val isLoading: Boolean,
    private val students: List<CoachStudentBrief>,
    private val emptyText: String,
    private val showSelection: Boolean,
    private val selectedIds: Set<String>,
    private val countTitle: String,
    private val selectAllDisabled: Boolean,
    private val onSubmit: () -> Unit,
    private val onStudentClick: (CoachStudentBrief) -> Unit
) : Lambda<Unit>(3), (ColumnScope, Composer, Int) -> Unit {
    /**
     * The body runs through composeWith on the given Composer; p1 is the receiving ColumnScope,
     * needed for weight, and p3 is not read.
     */
    override fun invoke(
        p1: ColumnScope,
        p2: Composer,
        p3: Int
    ) = composeWith(p2) {
        // The spinner shows only while loading with nothing to show yet; if students already exist
        // during a load, the list stays visible instead.
        if (isLoading && students.isEmpty()) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(vertical = AppSpacing.large),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                LoadingIndicator()
            }
        } else if (students.isEmpty()) {
            TextLabel(emptyText, Modifier.padding(vertical = AppSpacing.medium))
        } else {
            // weight(1f, fill = false) lets the list shrink to its content while capping it at the
            // column's leftover height, and verticalScroll handles the overflow; weight needs the
            // ColumnScope, hence with(p1).
            Column(
                modifier = with(p1) { Modifier.fillMaxWidth().weight(1f, fill = false) }
                    .verticalScroll(rememberScrollState())
            ) {
                students.forEach {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This weight belongs to the Row and gives the item all the width the icon
                        // leaves.
                        StudentListItem(
                            it.displayName,
                            it.avatar,
                            Modifier.weight(1f),
                            it.status,
                            it.note,
                            claimed = it.claimed,
                            onClick = { onStudentClick(it) }
                        )
                        // The check icon appears only when showSelection is false, the same
                        // condition that shows the count bar below.
                        if (!this@StudentSelectSheet.showSelection) {
                            // 选中态标记
                            val isSelected = selectedIds.contains(it.studentId)
                            // Selected ids get a filled green icon described as 已选; the others get
                            // an outlined icon in the tertiary text color described as 未选.
                            Icon(
                                if (isSelected) Icons.Filled.CheckCircle else Icons.Outlined.CheckCircle,
                                if (isSelected) "已选" else "未选",
                                Modifier.size(Dimens.iconSize),
                                if (isSelected) LocalAppColors.current.green
                                else LocalAppColors.current.textTertiary
                            )
                        }
                    }
                }
            }
        }
        // The count bar follows all three branches, so it is drawn even while loading or empty as
        // long as showSelection is false.
        if (!showSelection) {
            // With countTitle X and three selected, the title reads X（3）. The button is enabled
            // only with a selection and while selectAllDisabled is false, and that same flag shows
            // it as loading.
            CountTitle(
                title = if (selectedIds.isEmpty()) countTitle else "$countTitle（${selectedIds.size}）",
                onFinish = onSubmit,
                modifier = Modifier.fillMaxWidth().padding(top = AppSpacing.small),
                enabled = selectedIds.isNotEmpty() && !selectAllDisabled,
                loading = selectAllDisabled
            )
        }
    }
}
