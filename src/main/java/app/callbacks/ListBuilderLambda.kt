/*
 * ListBuilderLambda is a one-argument function whose behavior is chosen by kind, with payload,
 * target, state and animate holding that branch's inputs. Kind 0 updates every image callback and
 * then the reorder helper, kind 1 adds a settings item to a list scope, and kind 2 draws a layer
 * when payload allows it. Any other kind adds one item per image plus an optional add item. The
 * two typed constructors fix kind at 0 or 1, the general one accepts any kind, and invoke always
 * returns Unit.
 */
package app.callbacks

import g2.x0_2
import i2.g0_2
import java.util.ArrayList
import kotlin.jvm.internal.Lambda
import app.feed2.ItemKeyMapper
import app.profile.ui.PhotoPickAction
import pickers.AddItemContent
import screens.CircleSettingsUiState
import app.circles.ui.ComposeContentLambda
import app.circles.ui.ListItemContent
import x0.u0_2

class ListBuilderLambda : Lambda<Any?>, (Any?) -> Any? {

    @JvmField
    val kind: Int
    @JvmField
    val payload: Any?
    @JvmField
    val animate: Boolean

    @JvmField
    val target: Any?
    @JvmField
    val state: Any?

    constructor(kind: Int, payload: Any?, target: Any?, state: Any?, animate: Boolean) : super(1) {
        this.kind = kind
        this.payload = payload
        this.animate = animate
        this.target = target
        this.state = state
    }

    /**
     * Kind 0: target is the reorder helper that gets updated last, and state is read after the
     * updates.
     */
    constructor(images: ArrayList<*>, reorderHelper: ItemCallback?, isReordering: Boolean, parentHeight: u0_2) : super(1) {
        this.kind = 0
        this.payload = images
        this.target = reorderHelper
        this.animate = isReordering
        this.state = parentHeight
    }

    /**
     * Kind 1: onEvent goes into state and dragState into target, and invoke reads them back from
     * the same slots.
     */
    constructor(circleUi: CircleSettingsUiState, dragEnabled: Boolean, onEvent: u0_2, dragState: u0_2) : super(1) {
        this.kind = 1
        this.payload = circleUi
        this.animate = dragEnabled
        this.state = onEvent
        this.target = dragState
    }

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val scope = p1 as x0_2
                val images = payload as ArrayList<*>
                val reorderHelper = target as ItemCallback?
                val isReordering = animate
                val itemCount = images.size
                for (i in 0 until itemCount) {
                    val item = images[i] as ItemCallback
                    // The helper is skipped in the loop and updated after it, so it gets the
                    // update last even when it is also in the list.
                    if (item !== reorderHelper) {
                        item.update(scope, isReordering)
                    }
                }
                reorderHelper?.update(scope, isReordering)
                (state as u0_2).value
            }
            1 -> {
                val scope = p1 as ListContentScope
                val circleUi = payload as CircleSettingsUiState
                val dragEnabled = animate
                val onEvent = state as u0_2
                val dragState = target as u0_2
                val content = ComposeContentLambda(0, circleUi, onEvent, dragState, dragEnabled)
                ListContentScope.item(scope, "danger", f1.b_2(content, true, -182079832), 2)
            }
            2 -> {
                val parentFrameCallback = state as q1.o_2
                val layer = target as q1.h_2
                val drawScope = p1 as s1.c_2 as g0_2
                drawScope.b()
                val canvasScope = drawScope.b
                val isSelected = payload as Function0<*>
                // payload is called on every draw, and nothing is drawn when it returns false.
                if (isSelected.invoke() as Boolean) {
                    val shouldClip = animate
                    // With animate set, the layer is drawn under the transform from I(-1.0f, 1.0f,
                    // pivot), inside a saved draw state that the finally block restores.
                    if (shouldClip) {
                        val pivot = canvasScope.k0()
                        val drawContext = canvasScope.c
                        val previousSize = drawContext.j()
                        drawContext.g().e()
                        try {
                            (drawContext.b as r8.b_2).I(-1.0f, 1.0f, pivot)
                            canvasScope.e(layer, parentFrameCallback)
                        } finally {
                            of.a_2.B(drawContext, previousSize)
                        }
                    } else {
                        canvasScope.e(layer, parentFrameCallback)
                    }
                }
            }
            else -> {
                // Any kind other than 0, 1 and 2 lands here.
                val scope = p1 as ListContentScope
                val images = payload as List<*>
                val onEdit = target as Function1<*, *>
                val isEditable = animate
                val itemCount = images.size
                // Keys and content types both come from the same list through ItemKeyMapper with
                // different selectors.
                val keys = ItemKeyMapper(images, 26)
                val contentTypes = ItemKeyMapper(images, 27)
                val itemContent = ListItemContent(4, images, onEdit)
                scope.items(itemCount, keys, contentTypes, f1.b_2(itemContent, true, -1091073711))
                // The add item follows the images only when editing is allowed.
                if (isEditable) {
                    val addContent = AddItemContent(18, state as PhotoPickAction, images)
                    ListContentScope.item(scope, "add", f1.b_2(addContent, true, 1228297987), 2)
                }
            }
        }
        return Unit
    }
}
