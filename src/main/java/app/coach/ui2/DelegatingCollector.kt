/*
 * Adapts one of two method calls into a FlowCollector. With caseIndex 0, each value is cast to
 * Number and passed as an Int to CoachFeedbackViewModel.select; otherwise it is cast to
 * AsyncImagePainter.State and passed to updateState. A target or value of the wrong type throws
 * ClassCastException at emit. equals and hashCode both go through getFunctionDelegate.
 */
package app.coach.ui2

import coil.compose.AsyncImagePainter
import com.cyrovia.app.feature.coach.CoachFeedbackViewModel
import kotlin.jvm.internal.AdaptedFunctionReference
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that forwards each value to a method of [target]; equality is that of the
 * forwarded method reference.
 */
public class DelegatingCollector(
  public val caseIndex: Int,
  public val target: Any,
) : FlowCollector<Any?>, FunctionAdapter {
  public override suspend fun emit(value: Any?) {
    when(caseIndex) {
      0 -> (target as CoachFeedbackViewModel).select((value as Number).toInt())
      else -> (target as AsyncImagePainter).updateState((value as AsyncImagePainter.State))
    }
  }

  public override fun equals(other: Any?): Boolean {
    when(caseIndex) {
      // other must itself be a FunctionAdapter collector, so a plain lambda collector never equals
      // this one.
      0 -> return other is FlowCollector<*> && other is FunctionAdapter && getFunctionDelegate().equals(other.getFunctionDelegate())

      else -> return other is FlowCollector<*> && other is FunctionAdapter && getFunctionDelegate().equals(other.getFunctionDelegate())
    }
  }

  /**
   * A new reference is built on every call. Equality and hash therefore come from its receiver,
   * owner class, name and signature rather than its identity.
   */
  public override fun getFunctionDelegate(): Function<*> {
    return when(caseIndex) {
      0 -> AdaptedFunctionReference(2, target as CoachFeedbackViewModel, CoachFeedbackViewModel::class.java, "select", "select(I)V", 4)

      else -> AdaptedFunctionReference(2, target as AsyncImagePainter, AsyncImagePainter::class.java, "updateState", "updateState(Lcoil/compose/AsyncImagePainter${'$'}State;)V", 4)
    }
  }

  public override fun hashCode(): Int {
    when(caseIndex) {
      0 -> return getFunctionDelegate().hashCode()

      else -> return getFunctionDelegate().hashCode()
    }
  }
}
