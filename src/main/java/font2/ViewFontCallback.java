/*
 * Callback that pushes a typeface into the TextLayoutHelper held as the target of a FontApplier.
 * Layout is recalculated only when setTypefaceIfChanged reports a change, and once suppressed is
 * set both callbacks do nothing.
 */
package font2;

import android.graphics.Typeface;

import app.chat.ui.MatchInviteScreens;
import textfont.FontApplier;
import textlayout.TextLayoutHelper;

public final class ViewFontCallback extends MatchInviteScreens {
    public boolean suppressed;
    public final android.graphics.Typeface typeface;
    public final FontApplier holder;

    public ViewFontCallback(FontApplier holder, android.graphics.Typeface typeface) {
        this.typeface = typeface;
        this.holder = holder;
    }

    @Override
    public final void setLimit(int i) {
        // On a failure code, the typeface captured at construction is applied instead of a loaded
        // one.
        if (this.suppressed) {
            return;
        }
        TextLayoutHelper helper = (TextLayoutHelper) this.holder.target;
        if (helper.setTypefaceIfChanged(this.typeface)) {
            helper.recalculate(false);
        }
    }

    @Override
    public final void setTypeface(android.graphics.Typeface typeface, boolean z) {
        if (this.suppressed) {
            return;
        }
        TextLayoutHelper helper = (TextLayoutHelper) this.holder.target;
        if (helper.setTypefaceIfChanged(typeface)) {
            helper.recalculate(false);
        }
    }
}
