/*
 * Keeps every argument of a student-detail screen call so it can run later as a composable
 * function object.
 */
package app.coach.ui2

import androidx.compose.runtime.Composable
import app.coach.student.StudentScreen
import app.navigation3.NavActions
import app.navigation3.RouteArgLambda
import app.navigation3.RouteLambda
import com.cyrovia.app.feature.coach.CoachStudentDetailViewModel

// 重组时用同样的参数再显示一次学员详情页。
class CoachStudentDetailLambda(val key: String, val state: NavActions, val onFirst: RouteArgLambda, val onSecond: RouteArgLambda, val onThird: RouteLambda, val onFourth: () -> Unit, val viewModel: CoachStudentDetailViewModel, changed: Int, val arity: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Forwards the key, nav state, four callbacks and view model in constructor order. The
        // changed and arity values are not passed on.
        StudentScreen.CoachStudentDetailScreen(key, state, onFirst, onSecond, onThird, onFourth, viewModel)
    }
}
