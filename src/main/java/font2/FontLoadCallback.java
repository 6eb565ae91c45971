/*
 * Receives the outcome of an asynchronous font load for a TextAppearance and passes it on. A
 * retrieved font is restyled with the appearance's textStyle and delivered through setTypeface; a
 * failure forwards its reason code through setLimit.
 */
package font2;

import android.graphics.Typeface;

import app.chat.ui.MatchInviteScreens;
import fonts.FontRetrievalCallback;

public final class FontLoadCallback extends FontRetrievalCallback {
    public final TextAppearance textAppearance;
    public final MatchInviteScreens callback;

    public FontLoadCallback(TextAppearance textAppearance, MatchInviteScreens matchInviteScreens) {
        this.textAppearance = textAppearance;
        this.callback = matchInviteScreens;
    }

    @Override
    public final void onFontRetrievalFailed(int i) {
        // Marking the appearance loaded on failure as well stops later fetchTypeface calls from
        // trying the load again.
        this.textAppearance.fontLoaded = true;
        this.callback.setLimit(i);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        TextAppearance textAppearance = this.textAppearance;
        textAppearance.typeface = Typeface.create(typeface, textAppearance.textStyle);
        this.textAppearance.fontLoaded = true;
        Typeface typeface2 = this.textAppearance.typeface;
        this.callback.setTypeface(typeface2, false);
    }
}
