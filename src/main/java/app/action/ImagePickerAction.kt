package app.action

import android.content.Context
import com.cyrovia.app.data.repository.AnalyticsSettings
import com.cyrovia.app.feature.report.ReportViewModel
import androidx.compose.runtime.MutableState
import ig.d0_2

class ImagePickerAction(val permissions: List<String>, val context: Context, val viewModel: ReportViewModel, val grantedState: MutableState<Boolean>) : kotlin.jvm.internal.o_2(0, kotlin.jvm.internal.q_2::class.java, "pickImage", "ReportScreen\$pickImage(Ljava/util/List;Landroid/content/Context;Lcom/cyrovia/app/feature/report/ReportViewModel;Landroidx/compose/runtime/MutableState;)V", 0), vg.a_2 {
    // Opens the picker only when every permission is granted; otherwise flags the state
    override operator fun invoke(): Any? {
        // all() on an empty list is true, so with no permissions the picker opens directly.
        if (permissions.all { r0.c_2.l(context, it) == 0 }) {
            AnalyticsSettings.openImagePicker(context, viewModel)
        } else {
            grantedState.value = true
        }
        return d0_2.a
    }
}
