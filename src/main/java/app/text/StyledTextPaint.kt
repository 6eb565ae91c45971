/*
 * Each apply method compares its argument with the value stored in a field and returns early when
 * nothing changed; otherwise it updates the field and the Android paint, partly through a wrapper
 * that is created on first use. Solid-color brushes go through applyColor, which drops all shader
 * state, while shader brushes keep a shader source built from the brush and the size.
 */
package app.text

import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint

// TextPaint that remembers the blend mode, shadow, brush, draw style and text decoration it was last given
// and only touches the paint when one of them changes.
class StyledTextPaint(flags: Int) : TextPaint(flags) {
    /**
     * Starts at 0, so a first call with mode 0 changes nothing.
     */
    var blendMode = 0
    var shadow: q1.s0_2? = null
    var textDecoration: c3.h_2? = null
    var drawStyle: s1.d_2? = null
    var brush: q1.r_2? = null
    var shaderSource: x0.b0_2<*>? = null
    var shaderSizeKey: p1.f_2? = null

    // Created on first use by getPaintWrapper().
    @JvmField
    var paintWrapper: q1.i_2? = null

    /**
     * The wrapper is created once and stored, so all later calls share the same instance.
     */
    fun getPaintWrapper(): q1.m0_2 =
        paintWrapper ?: q1.i_2(this).also { paintWrapper = it }

    fun applyBlendMode(mode: Int) {
        if (mode == blendMode) return
        (getPaintWrapper() as q1.i_2).d(mode)
        blendMode = mode
    }

    fun applyBrush(newBrush: q1.r_2?, size: Long, alpha: Float) {
        // A null brush clears the brush, the size key, the shader source and the paint's shader
        // together.
        if (newBrush == null) {
            shaderSource = null
            brush = null
            shaderSizeKey = null
            shader = null
        } else if (newBrush is q1.v0_2) {
            applyColor(xe.v_2.Y(newBrush.e, alpha))
        } else if (newBrush is q1.r0_2) {
            // When no size has been stored yet, the size counts as changed.
            val sameSize = shaderSizeKey?.let { p1.f_2.a(it.a, size) } ?: false
            if (brush != newBrush || !sameSize) {
                // When no size is given, the previous brush and shader source are kept.
                if (size != 9205357640488583168L) { // packed (NaN, NaN): no size given
                    brush = newBrush
                    shaderSizeKey = p1.f_2(size)
                    shaderSource = x0.d_2.E(i2.l0_2(newBrush, size, 1))
                }
            }
            // This is null if no shader source was ever built, and that null is passed on to the
            // wrapper.
            val currentShader = shaderSource?.value as Shader?
            (getPaintWrapper() as q1.i_2).i(currentShader)
            z2.h_2.b(this, alpha)
        }
    }

    fun applyColor(color: Long) {
        if (color != 16L) { // 16L leaves the paint as it is
            setColor(q1.r_2.A(color))
            // A plain color replaces any brush, so all shader state is dropped.
            shaderSource = null
            brush = null
            shaderSizeKey = null
            shader = null
        }
    }

    fun applyDrawStyle(newStyle: s1.d_2?) {
        // A null style is ignored and the current style is kept.
        if (newStyle != null && drawStyle != newStyle) {
            drawStyle = newStyle
            // The new style is recorded even when it matches neither of these two cases, and the
            // paint is then left unchanged.
            if (newStyle == s1.g_2.b) {
                style = Paint.Style.FILL
            } else if (newStyle is s1.h_2) {
                (getPaintWrapper() as q1.i_2).m(1)
                (getPaintWrapper() as q1.i_2).l(newStyle.b)
                (getPaintWrapper() as q1.i_2).a.strokeMiter = newStyle.c
                (getPaintWrapper() as q1.i_2).k(newStyle.e)
                (getPaintWrapper() as q1.i_2).j(newStyle.d)
                (getPaintWrapper() as q1.i_2).h(newStyle.f)
            }
        }
    }

    fun applyShadow(newShadow: q1.s0_2?) {
        if (newShadow != null && shadow != newShadow) {
            shadow = newShadow
            if (newShadow == q1.s0_2.d) {
                clearShadowLayer()
            } else {
                val radius = newShadow.c
                // A zero radius is raised to Float.MIN_VALUE because Android's setShadowLayer
                // removes the shadow when the radius is 0.
                setShadowLayer(
                    if (radius == 0.0f) Float.MIN_VALUE else radius,
                    p1.c_2.e(newShadow.b),
                    p1.c_2.f(newShadow.b),
                    q1.r_2.A(newShadow.a)
                )
            }
        }
    }

    fun applyTextDecoration(decoration: c3.h_2?) {
        if (decoration != null && textDecoration != decoration) {
            textDecoration = decoration
            // Bit 1 selects underline and bit 2 selects strike-through. OR-ing a bit leaves the
            // value unchanged only if that bit is already set, so a value of 3 turns both on.
            isUnderlineText = (decoration.a or 1) == decoration.a
            isStrikeThruText = (decoration.a or 2) == decoration.a
        }
    }
}
