/*
 * Supplies a new MutableState<String> on each invoke: kind 0 starts it blank and any other kind
 * starts it at "public". INSTANCE and PUBLIC_INSTANCE are shared instances, one for each kind.
 */
package app.feed2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlin.jvm.internal.Lambda

public class ConstantStringLambda(arity: Int, val kind: Int) : Lambda<MutableState<String>>(arity), Function0<MutableState<String>> {

   companion object {
      @JvmField
      val INSTANCE: ConstantStringLambda = ConstantStringLambda(0, 0)

      @JvmField
      val PUBLIC_INSTANCE: ConstantStringLambda = ConstantStringLambda(0, 1)
   }

   public override fun invoke(): MutableState<String> {
      return when (kind) {
         0 -> mutableStateOf("")
         else -> mutableStateOf("public")
      }
   }
}
