/*
 * Packs many small behaviours into one Function1, choosing one by switchId, which is fixed at
 * construction; every branch reads the captured enabled flag. Most branches cast the argument to
 * SemanticsPropertyReceiver, pass the flag or a label picked by it to p2.s_2 helpers, and return
 * Unit. Other branches compare an old and new value to pick a direction for
 * EmptyScreen.directionTransform, build content transforms from tweens, or return a form data
 * object copied with the flag applied. The expected argument type depends entirely on switchId, so
 * a mismatched argument fails with ClassCastException at the cast.
 */
package com.cyrovia.app.data.repository;

import androidx.compose.animation.core.TweenSpec;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import app.coach.ui2.EnumStateA;
import app.coach.ui2.SeriesForm;
import app.feature.coachui.EmptyScreen;
import app.feature.coroutines.MatchMapConverter;
import app.feature.match.CreateMatchForm;
import app.feature.match.EnumStateB;
import app.feed2.FeedTabContent;
import app.home.ui.SizeTransitionSpec;
import app.theme.ThumbTokens;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-argument lambda shared by several call sites: switchId selects the behaviour and enabled is the captured flag
 * (JSON reset flag, semantics state, AnimatedContent transitions, form copies).
 */
public final class UiStateLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1<java.lang.Object, java.lang.Object> {
    /**
     * Read by every branch, either passed through as-is or used to pick between two values.
     */
    public final boolean enabled;
    /**
     * Selects the branch in invoke; any value outside 0 to 25 takes the default branch.
     */
    public final int switchId;

    public UiStateLambda(boolean enabled, int switchId) {
        // Arity 1 matches the Function1 interface this lambda implements.
        super(1);
        this.enabled = enabled;
        this.switchId = switchId;
    }

    @Override // kotlin.jvm.functions.Function1
    public final java.lang.Object invoke(java.lang.Object obj) {
        switch (this.switchId) {
            case 0:
                // Mutates the given JSONObject in place, and only when enabled is true; otherwise
                // the object is left untouched and Unit is still returned.
                JSONObject jsonObject = (JSONObject) obj;
                if (this.enabled) {
                    try {
                        jsonObject.put("reset", true);
                    } catch (JSONException e) {
                        // The type parameter is inferred as RuntimeException, so the checked
                        // JSONException leaves invoke undeclared; this throw never completes,
                        // because sneakyThrow always throws first.
                        throw UiStateLambda.<RuntimeException>sneakyThrow(e);
                    }
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                SemanticsPropertyReceiver semanticsPropertyReceiver = (SemanticsPropertyReceiver) obj;
                // The label starts as the enabled text and is swapped when the flag is false; for
                // example, enabled=false sends 未勾选.
                java.lang.String str = "已勾选";
                if (!this.enabled) {
                    str = "未勾选";
                }
                p2.s_2.i(semanticsPropertyReceiver, str);
                return kotlin.Unit.INSTANCE;
            case 2:
                t.k_2 animatedContentScope = (t.k_2) obj;
                // Compares the ints from c() and a(); for example, c()=3 and a()=1 gives true,
                // which is passed with enabled to directionTransform, while equal values give
                // false.
                int targetState = ((java.lang.Number) animatedContentScope.c()).intValue();
                return EmptyScreen.directionTransform(targetState > ((java.lang.Number) animatedContentScope.a()).intValue(), this.enabled);
            case 3:
                t.k_2 animatedContentScope2 = (t.k_2) obj;
                // Same comparison as the previous branch but by EnumStateA ordinal, so the
                // declaration order of that enum decides the direction.
                return EmptyScreen.directionTransform(((EnumStateA) animatedContentScope2.c()).ordinal() > ((EnumStateA) animatedContentScope2.a()).ordinal(), this.enabled);
            case 4:
                SemanticsPropertyReceiver semanticsPropertyReceiver2 = (SemanticsPropertyReceiver) obj;
                // Branches 4 and 5, and several below, run the same call with only the flag.
                p2.s_2.h(semanticsPropertyReceiver2, this.enabled);
                return kotlin.Unit.INSTANCE;
            case 5:
                SemanticsPropertyReceiver semanticsPropertyReceiver3 = (SemanticsPropertyReceiver) obj;
                p2.s_2.h(semanticsPropertyReceiver3, this.enabled);
                return kotlin.Unit.INSTANCE;
            case 6:
                // Returns a new SeriesForm built through the data-class default copy: enabled is
                // passed in one parameter position, and the final mask argument decides which
                // passed values are actually used.
                return SeriesForm.copy$default((SeriesForm) obj, null, 0, 0, 0, null, null, null, null, null, 0.0, 0.0, null, null, 0, 0,
                        0, this.enabled, 0, null, null, null, 2031615);
            case 7:
                // Same pattern for FeedTabContent, with enabled in the third value position.
                return FeedTabContent.copy$default((FeedTabContent) obj, null, null, this.enabled, false, null, 43);
            case 8:
                SemanticsPropertyReceiver semanticsPropertyReceiver4 = (SemanticsPropertyReceiver) obj;
                p2.s_2.h(semanticsPropertyReceiver4, this.enabled);
                return kotlin.Unit.INSTANCE;
            case 9:
                SemanticsPropertyReceiver semanticsPropertyReceiver5 = (SemanticsPropertyReceiver) obj;
                p2.s_2.h(semanticsPropertyReceiver5, this.enabled);
                return kotlin.Unit.INSTANCE;
            case 10:
                SemanticsPropertyReceiver semanticsPropertyReceiver6 = (SemanticsPropertyReceiver) obj;
                p2.s_2.h(semanticsPropertyReceiver6, this.enabled);
                return kotlin.Unit.INSTANCE;
            case 11:
                SemanticsPropertyReceiver semanticsPropertyReceiver7 = (SemanticsPropertyReceiver) obj;
                java.lang.String str2 = "已开启";
                if (!this.enabled) {
                    str2 = "已关闭";
                }
                p2.s_2.i(semanticsPropertyReceiver7, str2);
                return kotlin.Unit.INSTANCE;
            case 12:
                SemanticsPropertyReceiver semanticsPropertyReceiver8 = (SemanticsPropertyReceiver) obj;
                p2.s_2.h(semanticsPropertyReceiver8, this.enabled);
                return kotlin.Unit.INSTANCE;
            case 13:
                SemanticsPropertyReceiver semanticsPropertyReceiver9 = (SemanticsPropertyReceiver) obj;
                java.lang.String str3 = "已点赞";
                if (!this.enabled) {
                    str3 = "未点赞";
                }
                p2.s_2.i(semanticsPropertyReceiver9, str3);
                return kotlin.Unit.INSTANCE;
            case 14:
                SemanticsPropertyReceiver semanticsPropertyReceiver10 = (SemanticsPropertyReceiver) obj;
                p2.s_2.h(semanticsPropertyReceiver10, this.enabled);
                return kotlin.Unit.INSTANCE;
            case 15:
                SemanticsPropertyReceiver semanticsPropertyReceiver11 = (SemanticsPropertyReceiver) obj;
                java.lang.String str4 = "正在刷新";
                if (!this.enabled) {
                    str4 = "下拉刷新";
                }
                // Unlike the other label branches, this passes the chosen text to e rather than i.
                p2.s_2.e(semanticsPropertyReceiver11, str4);
                return kotlin.Unit.INSTANCE;
            case 16:
                SemanticsPropertyReceiver semanticsPropertyReceiver12 = (SemanticsPropertyReceiver) obj;
                p2.s_2.h(semanticsPropertyReceiver12, this.enabled);
                return kotlin.Unit.INSTANCE;
            case 17:
                SemanticsPropertyReceiver semanticsPropertyReceiver13 = (SemanticsPropertyReceiver) obj;
                p2.s_2.h(semanticsPropertyReceiver13, this.enabled);
                return kotlin.Unit.INSTANCE;
            case 18:
                // Ignores obj; pairs two 200 ms tweens using fadeEasing, then sets field d to a
                // size spec that carries the enabled flag.
                t.v_2 contentTransform = r0.h_2.s(t.b0_2.c(new TweenSpec(200, 0, ThumbTokens.fadeEasing), 2), t.b0_2.d(new TweenSpec(200, 0, ThumbTokens.fadeEasing), 2));
                contentTransform.d = new t.a1_2(false, new SizeTransitionSpec(this.enabled));
                return contentTransform;
            case 19:
                t.k_2 animatedContentScope4 = (t.k_2) obj;
                // Same ordinal comparison as branch 3, applied to EnumStateB values.
                return EmptyScreen.directionTransform(((EnumStateB) animatedContentScope4.c()).ordinal() > ((EnumStateB) animatedContentScope4.a()).ordinal(), this.enabled);
            case 20:
                SemanticsPropertyReceiver semanticsPropertyReceiver14 = (SemanticsPropertyReceiver) obj;
                p2.s_2.h(semanticsPropertyReceiver14, this.enabled);
                return kotlin.Unit.INSTANCE;
            case 21:
                SemanticsPropertyReceiver semanticsPropertyReceiver15 = (SemanticsPropertyReceiver) obj;
                p2.s_2.h(semanticsPropertyReceiver15, this.enabled);
                return kotlin.Unit.INSTANCE;
            case 22:
                // Branches 22 and 23 differ only in which position receives enabled, with the
                // other position passed as false, and in the mask; each applies one flag and keeps
                // the rest of the form.
                return CreateMatchForm.copy$default((CreateMatchForm) obj, null, 0L, 0, 0.0, 0.0, null, null, false, null, null, 0, null, null, this.enabled,
                        false, null, null, null, null, null, null, null, null, null, 33546239);
            case 23:
                return CreateMatchForm.copy$default((CreateMatchForm) obj, null, 0L, 0, 0.0, 0.0, null, null, false, null, null, 0, null, null, false,
                        this.enabled, null, null, null, null, null, null, null, null, null, 33538047);
            case 24:
                t.g0_2 animateWith;
                // Ignores obj; when enabled is true the entering animation is the plain 200 ms
                // tween, otherwise that tween is combined with the result of t.b0_2.g.
                if (this.enabled) {
                    animateWith = t.b0_2.c(new TweenSpec(200, 0, ThumbTokens.fadeEasing), 2);
                } else {
                    animateWith = t.b0_2.g(u.e_2.r(0.9f, 157.9f, null, 4), MatchMapConverter.INT_UNBOX).a(t.b0_2.c(new TweenSpec(200, 0, ThumbTokens.fadeEasing), 2));
                }
                // The exiting side uses fadeOutEasing in both cases, so only the entering side
                // depends on the flag.
                t.v_2 contentTransform2 = r0.h_2.s(animateWith, t.b0_2.d(u.e_2.s(200, 2, ThumbTokens.fadeOutEasing), 2));
                contentTransform2.d = r0.h_2.g(2, false);
                return contentTransform2;
            case 25:
                SemanticsPropertyReceiver semanticsPropertyReceiver16 = (SemanticsPropertyReceiver) obj;
                p2.s_2.h(semanticsPropertyReceiver16, this.enabled);
                return kotlin.Unit.INSTANCE;
            default:
                // Catches branch 26 and any unexpected switchId, doing the same flag-only
                // semantics call as branch 25.
                SemanticsPropertyReceiver semanticsPropertyReceiver17 = (SemanticsPropertyReceiver) obj;
                p2.s_2.h(semanticsPropertyReceiver17, this.enabled);
                return kotlin.Unit.INSTANCE;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no check happens and the original throwable
        // propagates unchanged.
        throw (T) thrown;
    }
}
