/*
 * Renders one of five screens, chosen by kind, for a single back stack entry and
 * NavHostController. invoke unpacks the Composer and change flags and calls the matching content
 * method. That method reads its route arguments from the entry and wires the screen's callbacks to
 * pop or navigate on the controller. Every screen gets a null bottom bar.
 */
package app.navigation3

import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.ui.classsession.ClassSessionScreen
import app.ui.common.MyClassesContent
import app.ui.screens2.LessonLedgerScreen
import app.ui.screens3.CoachCodeScreen
import app.ui.student.StudentScreen

internal class ScreenContent(
  private val kind: Int,
  private val args: NavBackStackEntry,
  private val navigator: NavHostController,
) : Function2<Any, Any, Unit> {
  /**
   * param2 arrives boxed because the function type takes Any, so it is unboxed through Number;
   * every kind other than 0 to 3 renders the lesson ledger.
   */
  override fun invoke(param1: Any, param2: Any): Unit {
    when (kind) {
      0 -> return studentContent(param1 as Composer, (param2 as Number).toInt())
      1 -> return coachCodeContent(param1 as Composer, (param2 as Number).toInt())
      2 -> return myClassesContent(param1 as Composer, (param2 as Number).toInt())
      3 -> return classSessionContent(param1 as Composer, (param2 as Number).toInt())
      else -> return lessonLedgerContent(param1 as Composer, (param2 as Number).toInt())
    }
  }

  // Each screen is skipped when the composer reports that nothing changed.
  private fun studentContent(composer: Composer, `$changed`: Int) {
    // The body runs unless the masked flags equal 2 while the composer is skipping; e.g. $changed
    // = 2 gives 2 and 11 = 2, so a skipping composer jumps to the group end, while $changed = 3
    // gives 3 and renders.
    if ((`$changed` and 11) != 2 || !composer.skipping) {
      val studentId: String = args.arguments?.getString("studentId") ?: ""
      // Detail and history routes use the id the screen passes back, while the feedback edit route
      // adds the entry's studentId as a query value.
      StudentScreen(
          studentId=studentId,
          onBack={ navigator.popBackStack() },
          onStudentDetail={ sid -> navigator.navigate("coach/student/$sid") },
          onHistoryClick={ sid -> navigator.navigate("coach/ledger/$sid") },
          onEditFeedback={
              feedbackId ->
            navigator.navigate("coach/feedback/edit/$feedbackId?studentId=" + args.arguments?.getString("studentId"))
          },
          onNewFeedback={ navigator.navigate("coach/feedback/new") },
          bottomBar=null,
          composer, 0b0
      )
    } else {
      composer.skipToGroupEnd()
    }
  }

  private fun coachCodeContent(composer: Composer, `$changed`: Int) {
    if ((`$changed` and 11) != 2 || !composer.skipping) {
      val type: String = args.arguments?.getString("type") ?: ""
      val id: String? = args.arguments?.getString("id")
      CoachCodeScreen(
          type=type,
          id=id,
          onBack={ navigator.popBackStack() },
          onSkip={ navigator.navigate("home") { launchSingleTop=true } },
          bottomBar=null,
          composer, 0b0
      )
    } else {
      composer.skipToGroupEnd()
    }
  }

  private fun myClassesContent(composer: Composer, `$changed`: Int) {
    if ((`$changed` and 11) != 2 || !composer.skipping) {
      // tab stays nullable and becomes the initial tab, while a missing from falls back to
      // "other".
      val tab: String? = args.arguments?.getString("tab")
      val from: String = args.arguments?.getString("from") ?: "other"
      // Match taps call MatchDetailRoute.buildRoute with only the id, giving the bare
      // "matchDetail/<id>" path with no query values.
      MyClassesContent(
          initialTab=tab,
          onBack={ navigator.popBackStack() },
          onMatchClick={ matchId -> navigator.navigate(MatchDetailRoute.buildRoute(matchId)) },
          onWaitlistClick={ classId -> navigator.navigate("waitlist/$classId") },
          from=from,
          bottomBar=null,
          composer, 0b0
      )
    } else {
      composer.skipToGroupEnd()
    }
  }

  private fun classSessionContent(composer: Composer, `$changed`: Int) {
    if ((`$changed` and 11) != 2 || !composer.skipping) {
      val matchId: String = args.arguments?.getString("matchId") ?: ""
      // Submitting pops the back stack just as back does and ignores the value the screen reports.
      ClassSessionScreen(
          matchId=matchId,
          onBack={ navigator.popBackStack() },
          onSubmitted={ _ -> navigator.popBackStack() },
          bottomBar=null,
          composer, 0b0
      )
    } else {
      composer.skipToGroupEnd()
    }
  }

  private fun lessonLedgerContent(composer: Composer, `$changed`: Int) {
    if ((`$changed` and 11) != 2 || !composer.skipping) {
      val coachId: String = args.arguments?.getString("coachId") ?: ""
      LessonLedgerScreen(
          coachId=coachId,
          onBack={ navigator.popBackStack() },
          bottomBar=null,
          composer, 0b0
      )
    } else {
      composer.skipToGroupEnd()
    }
  }
}
