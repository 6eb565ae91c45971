/*
 * Wraps another MatchInviteScreens callback so a delivered typeface is first applied to one
 * TextPaint, with the appearance's size, style faking and spacing, before it is forwarded. Failure
 * codes pass straight through unchanged.
 */
package font2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import app.chat.ui.MatchInviteScreens;

public final class PaintFontCallback extends MatchInviteScreens {
    public final TextAppearance textAppearance;
    public final Context context;
    public final TextPaint paint;
    public final MatchInviteScreens callback;

    public PaintFontCallback(TextAppearance textAppearance, Context context, TextPaint textPaint, MatchInviteScreens matchInviteScreens) {
        this.textAppearance = textAppearance;
        this.context = context;
        this.paint = textPaint;
        this.callback = matchInviteScreens;
    }

    @Override
    public final void setLimit(int i) {
        this.callback.setLimit(i);
    }

    @Override
    public final void setTypeface(Typeface typeface, boolean z) {
        // The paint is updated before forwarding, so the inner callback sees a paint that already
        // uses the new typeface.
        this.textAppearance.applyTypefaceToPaint(this.context, this.paint, typeface);
        this.callback.setTypeface(typeface, z);
    }
}
