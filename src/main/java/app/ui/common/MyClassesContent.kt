package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import app.theme.LocalAppColors
import com.cyrovia.app.feature.classes.MyClassesViewModel
import components.AppTopBar
import components.SegmentedTabs
import screens.ScreenContentLambda

/**
 * The student's classes (route my_classes, ScreenContent kind 2): the tabs classes, lessons and feedback, opened on
 * [initialTab] ("lessons", "feedback", else classes); the list is ScreenContentLambda kind 10 over the view model's state.
 * [from] is the source that the view event logs. A lesson account of the lessons tab opens its coach's ledger
 * ([onLedgerClick], the first commit's fifth capture of that list; ActionLambda kind 27 hands it the coach's id).
 */
@Composable
fun MyClassesContent(
    initialTab: String?,
    onBack: () -> Unit,
    onMatchClick: (String) -> Unit,
    onWaitlistClick: (String) -> Unit,
    from: String,
    bottomBar: (@Composable () -> Unit)? = null,
    onLedgerClick: (String) -> Unit = {},
    viewModel: MyClassesViewModel = hiltViewModel(),
) {
    val state = viewModel.uiState.collectAsState()
    val tab = remember { mutableIntStateOf(when (initialTab) { "lessons" -> 1; "feedback" -> 2; else -> 0 }) }
    LaunchedEffect(from) { viewModel.onShown(from) }
    Column(Modifier.fillMaxSize().background(LocalAppColors.current.background)) {
        AppTopBar("我的课程", onBack = onBack)
        SegmentedTabs(listOf("课程", "课时", "反馈"), tab.intValue, { tab.intValue = it })
        if (state.value.loading) {
            LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
            ScreenContentLambda(state, viewModel, tab, onMatchClick, onLedgerClick, 10)(this)
        }
        bottomBar?.invoke()
    }
}
