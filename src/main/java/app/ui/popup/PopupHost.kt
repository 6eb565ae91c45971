/*
 * Shows composable content in a separate PopupLayout, which is created once per composition slot
 * and kept in step with the caller's arguments. PopupContent first folds the arguments into a
 * dirty bit mask. It then reads the view, density, test tag and layout direction from composition
 * locals, and registers effects and callbacks that all hold the same PopupLayout. Each effect
 * object is rebuilt only when its inputs change. The last step stores a restart lambda that calls
 * PopupContent again with the arguments of this call.
 */
package app.ui.popup

import android.view.View
import android.view.WindowManager
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import app.action.PopupUpdateLambda
import app.action.ScreenContentLambda
import app.compose.NodeHelpers
import app.effects.EffectBlockLambda
import app.feedback.rememberSaveableValue
import java.util.UUID

/**
 * Popup composable shown through a [PopupLayout], and the composition local it reads its test tag from.
 */
object PopupHost {
  @JvmField
  val popupCompositionLocal = x0.x_2(SimpleCallContinuation.defaultTestTag)

  @JvmStatic
  fun PopupContent(
    popupPositionProvider: PopupPositionProvider,
    onDismissRequest: (() -> Unit)?,
    properties: PopupProperties,
    content: f1.b_2,
    composer: x0.m_2,
    changed: Int,
    defaultMask: Int,
  ) {
    val p = composer as x0.p
    p.b0(-830247068)
    // Each argument takes a three-bit slot: the provider at 0xe, dismiss at 0x70, properties at
    // 0x380 and content at 0x1c00. A slot the caller left at zero is filled from the composer's
    // comparison: 4, 32, 256 or 2048 for a difference, and 2, 16, 128 or 1024 otherwise.
    var dirty = if ((changed and 6) == 0) (if (p.g(popupPositionProvider)) 4 else 2) or changed else changed
    val dismissDefaulted = defaultMask and 2
    var dismiss = onDismissRequest
    // A defaulted dismiss sets its slot to 0x30 and is later replaced by null, so the passed value
    // never reaches the layout.
    if (dismissDefaulted != 0) {
      dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
      dirty = dirty or if (p.i(onDismissRequest)) 32 else 16
    }
    if ((changed and 0x180) == 0) {
      dirty = dirty or if (p.g(properties)) 256 else 128
    }
    if ((changed and 0xc00) == 0) {
      dirty = dirty or if (p.i(content)) 2048 else 1024
    }
    // Skip when no argument changed and the composer allows skipping.
    if ((dirty and 0x493) == 1170 && p.G()) {
      p.T()
    } else {
      if (dismissDefaulted != 0) {
        dismiss = null
      }
      val view = p.l(AndroidCompositionLocals_androidKt.f) as View
      val density = p.l(j2.k1_2.f) as d3.b_2
      val testTag = p.l(popupCompositionLocal) as String
      val layoutDirection = p.l(j2.k1_2.l) as d3.k_2
      val parentComposition = x0.d_2.R(p)
      val currentContent = x0.d_2.S(content, p)
      // The popup id is kept across recompositions.
      val popupId = rememberSaveableValue(arrayOf<Any?>(), null, SimpleCallContinuation.newPopupId, p, 3072, 6) as UUID
      var popupLayout = p.P()
      val empty = x0.l_2.a
      // The PopupLayout is created only on the first pass, with that pass's arguments; later
      // passes reuse the stored instance.
      if (popupLayout === empty) {
        val created = PopupLayout(dismiss, properties, testTag, view, density, popupPositionProvider, popupId)
        val contentLambda = a0.v_2(15, created, currentContent)
        created.setContent(parentComposition, f1.b_2(contentLambda, true, 1302892335))
        p.j0(created)
        popupLayout = created
      }
      val layout = popupLayout as PopupLayout
      // A defaulted dismiss leaves 0x30 in its slot, so dismissChanged stays false; only a
      // compared difference gives 32.
      val dismissChanged = (dirty and 0x70) == 32
      val propertiesChanged = (dirty and 0x380) == 256

      val disposeChanged = p.i(layout) or dismissChanged or propertiesChanged or p.g(testTag) or p.g(layoutDirection)
      var disposeEffect = p.P()
      if (disposeChanged || disposeEffect === empty) {
        disposeEffect = ScreenContentLambda(layout, dismiss, properties, testTag, layoutDirection, 7)
        p.j0(disposeEffect)
      }
      x0.d_2.d(layout, disposeEffect as Function1<*, *>, p)

      val updateChanged = dismissChanged or p.i(layout) or propertiesChanged or p.g(testTag) or p.g(layoutDirection)
      var updateEffect = p.P()
      if (updateChanged || updateEffect === empty) {
        updateEffect = PopupUpdateLambda(layout, dismiss, properties, testTag, layoutDirection)
        p.j0(updateEffect)
      }
      x0.d_2.i(updateEffect as Function0<*>, p)

      val providerChanged = p.i(layout) or ((dirty and 0xe) == 4)
      var providerEffect = p.P()
      if (providerChanged || providerEffect === empty) {
        providerEffect = a0.f2(17, layout, popupPositionProvider)
        p.j0(providerEffect)
      }
      x0.d_2.d(popupPositionProvider, providerEffect as Function1<*, *>, p)

      val launchedChanged = p.i(layout)
      var launchedEffect = p.P()
      if (launchedChanged || launchedEffect === empty) {
        launchedEffect = EffectBlockLambda(layout, null, 26)
        p.j0(launchedEffect)
      }
      x0.d_2.g(layout, launchedEffect as Function2<*, *, *>, p)

      val positionedChanged = p.i(layout)
      var onPositioned = p.P()
      if (positionedChanged || onPositioned === empty) {
        onPositioned = PopupCallbackLambda(layout, 0)
        p.j0(onPositioned)
      }
      val modifier = androidx.compose.ui.layout.a_2.b(j1.m_2.b, onPositioned as Function1<*, *>)

      val policyChanged = p.i(layout) or p.g(layoutDirection)
      var measurePolicy = p.P()
      if (policyChanged || measurePolicy === empty) {
        measurePolicy = PopupMeasurePolicy(layout, layoutDirection, 0)
        p.j0(measurePolicy)
      }
      val policy = measurePolicy as g2.o0
      val compositeKeyHash = p.P
      val localMap = p.n()
      val materialized = j1.a_2.c(modifier, p)
      val nodeFactory = i2.j.b
      p.d0()
      if (p.O) {
        p.m(nodeFactory)
      } else {
        p.m0()
      }
      x0.d_2.W(policy, i2.j.g, p)
      x0.d_2.W(localMap, i2.j.f, p)
      val setCompositeKeyHash = i2.j.j
      if (p.O || p.P() != compositeKeyHash) {
        NodeHelpers.applyCompositeKeyHash(compositeKeyHash, p, compositeKeyHash, setCompositeKeyHash)
      }
      x0.d_2.W(materialized, i2.j.d, p)
      p.r(true)
    }
    // Runs on both the skipping and the full path, so the stored restart lambda always carries
    // this call's arguments, changed and defaultMask.
    val scope = p.w()
    if (scope != null) {
      scope.d = PopupComposeLambda(popupPositionProvider, dismiss, properties, content, changed, defaultMask, 0)
    }
  }

  @JvmStatic
  fun isFlagSecureEnabled(view: View): Boolean {
    // Returns true only when the root view's layout params are WindowManager.LayoutParams with
    // FLAG_SECURE set; null or any other params type gives false.
    val rootParams = view.rootView.layoutParams
    val layoutParams = if (rootParams is WindowManager.LayoutParams) rootParams else null
    return layoutParams != null &&
      layoutParams.flags and WindowManager.LayoutParams.FLAG_SECURE != 0
  }
}
