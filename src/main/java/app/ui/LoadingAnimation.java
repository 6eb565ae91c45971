package app.ui;

import android.graphics.DashPathEffect;

import androidx.compose.foundation.layout.FillElement;

import app.animation.LoadingProgressEffect;
import app.dispatch.SwitchLambda;
import app.feed.ScreenContentLambda;
import app.format.Dimens;
import app.format.StatusBarTheme;
import app.math.HashUtils;
import app.media.Interpolation;
import app.theme.ColorScheme;
import app.util.UiUtilsKt;

import com.cyrovia.app.data.repository.AppHelpers;

import java.util.List;

import x0.i1_2;
import x0.o0;
import x0.x0_2;

/**
 * Draws a court-themed loading animation: court lines drawn in over time, a bouncing ball with
 * fading marks, and a sweeping band.
 */
public abstract class LoadingAnimation {

    public static final float lineStrokeWidth = Dimens.Ratio1Point4;
    public static final float netStrokeWidth = Dimens.Ratio2Point2;
    public static final float netDashLength = Dimens.Dp3Alt;
    public static final float sweepHeight = Dimens.Dp40Alt;
    public static final float rippleRadius = Dimens.Dp4Alt2;
    public static final float rippleStrokeWidth = Dimens.Dp1Point5Alt;
    /**
     * markSize and shadowSize each pack two dimensions into one long.
     */
    public static final long markSize = UiUtilsKt.packFloats(Dimens.Dp12Alt, Dimens.Dp8);
    public static final float trailRadius = Dimens.Dp6Alt;
    public static final long shadowSize = UiUtilsKt.packFloats(Dimens.Dp12Alt2, Dimens.Dp6Alt2);
    public static final float glowRadius = Dimens.Dp22;
    public static final float ballRadius = Dimens.Dp7;

    public static final void drawIndicator(j1.p modifier, x0.m_2 composer, int changed) {
        j1.p nextModifier;
        x0.p composerImpl = (x0.p) composer;
        composerImpl.b0(2058168745);
        // (changed|6)&11 is 2 only when bits 0 and 3 of changed are clear: changed 0 gives 2 and
        // may skip, changed 1 gives 3 and redraws.
        if (((changed | 6) & 11) == 2 && composerImpl.G()) {
            composerImpl.T();
            nextModifier = modifier;
        } else {
            ColorScheme colors = (ColorScheme) composerImpl.l(StatusBarTheme.localLightColors);
            Boolean boolValue = (Boolean) composerImpl.l(StatusBarTheme.localShapes);
            boolean booleanValue = boolValue;
            composerImpl.Z(-299816124);
            Object progressSlot = composerImpl.P();
            o0 emptyState = x0.l_2.a;
            if (progressSlot == emptyState) {
                // Progress starts at 6.1 on first composition; later recompositions reuse the same
                // state.
                progressSlot = x0.d_2.L(6.1f);
                composerImpl.j0(progressSlot);
            }
            x0_2 progress = (x0_2) progressSlot;
            composerImpl.r(false);
            composerImpl.Z(-299812908);
            boolean visibleChanged = composerImpl.h(booleanValue);
            Object effectSlot = composerImpl.P();
            // Rebuilt when the visibility flag changes, so the effect restarts with the new value.
            if (visibleChanged || effectSlot == emptyState) {
                effectSlot = new LoadingProgressEffect(booleanValue, progress, null);
                composerImpl.j0(effectSlot);
            }
            vg.e_2 effect = (vg.e_2) effectSlot;
            composerImpl.r(false);
            x0.d_2.g(boolValue, effect, composerImpl);
            FillElement fillElement = androidx.compose.foundation.layout.d_2.c;
            composerImpl.Z(-299802083);
            boolean colorsChanged = composerImpl.g(colors);
            Object drawSlot = composerImpl.P();
            // Rebuilt only when colors change; otherwise the cached draw lambda is reused.
            if (colorsChanged || drawSlot == emptyState) {
                drawSlot = new SwitchLambda(20, progress, colors);
                composerImpl.j0(drawSlot);
            }
            vg.c_2 onDraw = (vg.c_2) drawSlot;
            composerImpl.r(false);
            r0.j.a(fillElement, onDraw, composerImpl, 0);
            nextModifier = j1.m_2.b;
        }
        i1_2 scope = composerImpl.w();
        if (scope != null) {
            scope.d = new ScreenContentLambda(nextModifier, changed, 1);
        }
    }

    public static final void drawBars(s1.e_2 drawScope, float time, long size, ColorScheme colors) {
        float strokeOffset = IconPaths.strokeOffset;
        // Lines draw in over 1.6 time units; fMin is capped at 1, so time 0.8 gives 0.5.
        float fMin = Math.min(1.0f, time / 1.6f);
        long lineColor = q1.w_2.b(colors.onCourt, 0.35f);
        int index = 0;
        for (Object obj : IconPaths.iconStrokes) {
            int nextIndex = index + 1;
            if (index < 0) {
                jg.o_2.S();
                throw null;
            }
            float[] stroke = (float[]) obj;
            // Strokes are staggered by 0.6 each. With 9 strokes and fMin 0.5: stroke 0 clamps to
            // 1, stroke 7 gets 4.5-4.2 = 0.3, stroke 8 is negative and skipped.
            float fraction = AppHelpers.coerceInFloat((IconPaths.iconStrokes.size() * fMin) - (index * 0.6f), 0.0f, 1.0f);
            if (!(fraction <= 0.0f)) {
                long start = com.google.android.gms.internal.cast.n_2.i(p1.f_2.d(size) * stroke[0], p1.f_2.b(size) * stroke[1]);
                float startX = stroke[0];
                // stroke[0..1] is the start and stroke[2..3] the end, as fractions of size centred
                // on zero.
                long end = com.google.android.gms.internal.cast.n_2.i(p1.f_2.d(size) * HashUtils.lerp(stroke[2], startX, fraction, startX), p1.f_2.b(size) * HashUtils.lerp(stroke[3], stroke[1], fraction, stroke[1]));
                s1.e_2.l(drawScope, lineColor, start, end, drawScope.Z(lineStrokeWidth), null, 480);
            }
            index = nextIndex;
        }
        // The net appears only after every line is fully timed in; equal dash and gap, spanning
        // ±0.56 of width, past the court's ±0.5.
        if (fMin >= 1.0f) {
            float dashLength = drawScope.Z(netDashLength);
            long netColor = q1.w_2.b(colors.onCourt, 0.7f);
            long netStart = com.google.android.gms.internal.cast.n_2.i(p1.f_2.d(size) * (-0.56f), 0.0f);
            long netEnd = com.google.android.gms.internal.cast.n_2.i(p1.f_2.d(size) * 0.56f, 0.0f);
            float netWidth = drawScope.Z(netStrokeWidth);
            float[] intervals = {dashLength, dashLength};
            s1.e_2.l(drawScope, netColor, netStart, netEnd, netWidth, new q1.l_2(new DashPathEffect(intervals, 0.0f)), 464);
        }
    }

    public static final void drawTrail(s1.e_2 drawScope, float time, long size, ColorScheme colors) {
        float strokeOffset = IconPaths.strokeOffset;
        // One bounce per 1.3 time units; phase is progress within it. Time 2.0 gives bounce 1 and
        // phase 0.7/1.3, about 0.54.
        int bounce = (int) ((float) Math.floor(time / 1.3f));
        float phase = (time % 1.3f) / 1.3f;
        // Marks come from the current bounce and up to four before it; at bounce 6, marks 2 to 6.
        int mark = Math.max(0, bounce - 4);
        if (mark <= bounce) {
            while (true) {
                float age = time - (mark * 1.3f);
                // Marks fade linearly over 4 time units after their bounce; fully faded ones are
                // skipped.
                float fade = Math.max(0.0f, 1.0f - (age / 4.0f));
                if (!(fade <= 0.0f)) {
                    long markPosition = dotPosition(mark, size);
                    // Ripple grows 22 per unit and wraps at 30, restarting about every 1.36 units;
                    // alpha falls as it grows.
                    float ripple = (age * 22.0f) % 30.0f;
                    s1.e_2.g(drawScope, q1.w_2.b(colors.ball, (1.0f - (ripple / 30.0f)) * (0.9f * fade)), drawScope.Z(rippleRadius + ripple), markPosition, new s1.h_2(drawScope.Z(rippleStrokeWidth), 0.0f, 0, 0, null, 30), 104);
                    long markPixels = drawScope.m0(markSize);
                    // Offset by half the packed size so the mark is centred on its point.
                    drawScope.u(q1.w_2.b(colors.ball, fade), com.google.android.gms.internal.cast.n_2.i(p1.c_2.e(markPosition) - (p1.f_2.d(markPixels) / 2.0f), p1.c_2.f(markPosition) - (p1.f_2.b(markPixels) / 2.0f)), markPixels);
                }
                if (mark == bounce) {
                    break;
                } else {
                    mark++;
                }
            }
        }
        long from = dotPosition(bounce, size);
        long to = dotPosition(bounce + 1, size);
        float arcHeight = drawScope.Z(IconPaths.strokeOffset);
        // Nineteen trail dots drawn from step 18 down, so step 0 lands on top; each lags 0.018 of
        // phase, clamped at 0 early in a bounce.
        for (int step = 18; -1 < step; step--) {
            s1.e_2.g(drawScope, q1.w_2.b(colors.ball, (1.0f - (step / 18.0f)) * 0.55f), (1.0f - (step / 24.0f)) * drawScope.Z(trailRadius), interpolatePoint(from, to, arcHeight, Math.max(0.0f, phase - (0.018f * step))), null, 120);
        }
        float fromY = p1.c_2.f(from);
        // The shadow follows the straight line between bounce points without the arc lift, so it
        // stays on the ground.
        long shadowCenter = com.google.android.gms.internal.cast.n_2.i((p1.c_2.e(to) - p1.c_2.e(from)) * phase + p1.c_2.e(from), ((p1.c_2.f(to) - fromY) * phase) + fromY);
        long shadowPixels = drawScope.m0(shadowSize);
        drawScope.u(q1.w_2.b(colors.shadow, 0.4f), com.google.android.gms.internal.cast.n_2.i(p1.c_2.e(shadowCenter) - (p1.f_2.d(shadowPixels) / 2.0f), p1.c_2.f(shadowCenter) - (p1.f_2.b(shadowPixels) / 2.0f)), shadowPixels);
        long ballCenter = interpolatePoint(from, to, arcHeight, phase);
        float glow = glowRadius;
        // Glow is drawn before the ball so the solid ball covers its centre.
        drawScope.E(Interpolation.radialGradient(jg.o_2.N(new q1.w_2(q1.w_2.b(colors.ball, 0.55f)), new q1.w_2(q1.w_2.b(colors.ball, 0.0f))), ballCenter, drawScope.Z(glow), 8), drawScope.Z(glow), ballCenter);
        s1.e_2.g(drawScope, colors.ball, drawScope.Z(ballRadius), ballCenter, null, 120);
    }

    // Hash-based pseudo-random bounce point, alternating between the two halves of the court.
    public static final long dotPosition(int index, long size) {
        float strokeOffset = IconPaths.strokeOffset;
        // Even indexes give positive y, odd ones negative, so consecutive bounces alternate
        // halves.
        float side = index % 2 == 0 ? 1.0f : -1.0f;
        double seed = index;
        double noiseX = Math.sin(seed * 999.1d) * 43758.5d;
        // The fractional part of a scaled sine repeats for the same index, so marks stay put
        // across frames. x falls in ±0.35, y in 0.12 to 0.42.
        float x = (float) ((noiseX - Math.floor(noiseX) - 0.5d) * 0.7d);
        double noiseY = Math.sin((seed + 7.0d) * 999.1d) * 43758.5d;
        long unit = com.google.android.gms.internal.cast.n_2.i(x, ((float) (noiseY - Math.floor(noiseY)) * 0.3f + 0.12f) * side);
        float scaledX = p1.f_2.d(size) * p1.c_2.e(unit);
        return com.google.android.gms.internal.cast.n_2.i(scaledX, p1.f_2.b(size) * p1.c_2.f(unit));
    }

    // Linear interpolation between two points, lifted by a sine arc of the given amplitude.
    public static final long interpolatePoint(long from, long to, float amplitude, float t) {
        // Lift is zero at t 0 and 1 and peaks at amplitude when t is 0.5; it is subtracted, so the
        // arc rises toward negative y.
        return com.google.android.gms.internal.cast.n_2.i((t * (p1.c_2.e(to) - p1.c_2.e(from))) + p1.c_2.e(from), ((t * (p1.c_2.f(to) - p1.c_2.f(from))) + p1.c_2.f(from)) - (((float) Math.sin(t * 3.141592653589793d)) * amplitude));
    }

    public static final void drawBaseline(s1.e_2 drawScope, float time, long size, ColorScheme colors) {
        // Band bottom sweeps from -0.6 to 0.6 of height every 1/0.35 ≈ 2.86 units; time 1 gives
        // 0.35*1.2-0.6 = -0.18.
        float bottom = p1.f_2.b(size) * (0.35f * time % 1.0f * 1.2f - 0.6f);
        float height = drawScope.Z(sweepHeight);
        List colorStops = jg.o_2.N(new q1.w_2(q1.w_2.b(colors.ball, 0.0f)), new q1.w_2(q1.w_2.b(colors.ball, 0.12f)));
        float top = bottom - height;
        // The gradient runs from transparent at top to 0.12 alpha at bottom, full width centred on
        // x 0.
        s1.e_2.q0(drawScope, Interpolation.verticalGradient(colorStops, top, bottom, 8), com.google.android.gms.internal.cast.n_2.i(-p1.f_2.d(size) / 2.0f, top), AppHelpers.packFloats(p1.f_2.d(size), height), 0.0f, null, 120);
    }
}
