/*
 * Reads a text appearance style once into fields, then resolves its typeface and applies it,
 * together with size, colour, shadow and spacing, to a TextPaint. A font resource is tried
 * synchronously first. When that gives nothing, a typeface from the family attributes is used at
 * once and the resource is requested asynchronously, with the result reapplied through callbacks.
 * Once fontLoaded is true, the stored typeface is reused without loading again.
 */
package font2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import app.chat.ui.DataStoreFactory;
import app.chat.ui.MatchInviteScreens;
import app.chat.ui.SocialUiUtils;

import fonts.FontLoader;
import fonts.FontRetrievalCallback;

import styles.StyleableAttrs;

public final class TextAppearance {
    public android.graphics.Typeface typeface;
    public boolean fontLoaded = false;
    public float textSize;
    public final ColorStateList textColor;
    public final int textStyle;
    public final int fontFamilyType;
    public final int fontResId;
    public final String fontFamily;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;

    public TextAppearance(Context context, int i) {
        // Each index of StyleableAttrs.TEXT_APPEARANCE feeds one field: 0 size, 3 colour, 2 style,
        // 1 family type, 10 or 12 font, and 6 to 9 shadow.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(i, StyleableAttrs.TEXT_APPEARANCE);
        this.textSize = obtainStyledAttributes.getDimension(0, 0.0f);
        this.textColor = SocialUiUtils.getColorStateList(context, obtainStyledAttributes, 3);
        SocialUiUtils.getColorStateList(context, obtainStyledAttributes, 4);
        SocialUiUtils.getColorStateList(context, obtainStyledAttributes, 5);
        this.textStyle = obtainStyledAttributes.getInt(2, 0);
        this.fontFamilyType = obtainStyledAttributes.getInt(1, 1);
        int i2 = 10;
        // Index 12 wins over 10 when the style sets it. Both the resource id and the family string
        // come from the chosen index, so they always describe the same attribute.
        if (obtainStyledAttributes.hasValue(12)) {
            i2 = 12;
        }
        this.fontResId = obtainStyledAttributes.getResourceId(i2, 0);
        this.fontFamily = obtainStyledAttributes.getString(i2);
        obtainStyledAttributes.getBoolean(14, false);
        this.shadowColor = SocialUiUtils.getColorStateList(context, obtainStyledAttributes, 6);
        this.shadowDx = obtainStyledAttributes.getFloat(7, 0.0f);
        this.shadowDy = obtainStyledAttributes.getFloat(8, 0.0f);
        this.shadowRadius = obtainStyledAttributes.getFloat(9, 0.0f);
        obtainStyledAttributes.recycle();
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(i, StyleableAttrs.TEXT_APPEARANCE_SPACING);
        // Spacing counts as present only when the style sets it; otherwise applyTypefaceToPaint
        // leaves the paint's spacing unchanged.
        this.hasLetterSpacing = obtainStyledAttributes2.hasValue(0);
        this.letterSpacing = obtainStyledAttributes2.getFloat(0, 0.0f);
        obtainStyledAttributes2.recycle();
    }

    /**
     * Fills typeface only while it is still null. A named family is tried first, then a generic
     * family from fontFamilyType (1 sans serif, 2 serif, 3 monospace, anything else default)
     * restyled with textStyle. For example, type 2 with style 1 gives Typeface.create(SERIF, 1).
     */
    public final void resolveTypeface() {
        if (this.typeface == null && this.fontFamily != null) {
            this.typeface = Typeface.create(this.fontFamily, this.textStyle);
        }
        if (this.typeface == null) {
            int i = this.fontFamilyType;
            if (i == 1) {
                this.typeface = Typeface.SANS_SERIF;
            } else if (i == 2) {
                this.typeface = Typeface.SERIF;
            } else if (i != 3) {
                this.typeface = Typeface.DEFAULT;
            } else {
                this.typeface = Typeface.MONOSPACE;
            }
            this.typeface = Typeface.create(this.typeface, this.textStyle);
        }
    }

    /**
     * Tries the font resource, falls back through resolveTypeface when the load yields null or
     * throws, then sets fontLoaded so every later call returns the stored typeface.
     */
    public final Typeface fetchTypeface(Context context) {
        if (this.fontLoaded) {
            return this.typeface;
        }
        if (!context.isRestricted()) {
            try {
                Typeface loaded;
                if (context.isRestricted()) {
                    loaded = null;
                } else {
                    loaded = FontLoader.loadFont(context, this.fontResId, new TypedValue(), 0, null, false, false);
                }
                this.typeface = loaded;
                if (this.typeface != null) {
                    this.typeface = Typeface.create(this.typeface, this.textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException unused) {
            } catch (Exception e) {
                // Other exceptions are logged with the family name and then handled like a missing
                // font.
                Log.d("TextAppearance", "Error loading font " + this.fontFamily, e);
            }
        }
        resolveTypeface();
        this.fontLoaded = true;
        return this.typeface;
    }

    /**
     * Delivers a typeface to the callback immediately when one is already resolved, or otherwise
     * through FontLoadCallback once an asynchronous load finishes.
     */
    public final void fetchFontAsync(Context context, MatchInviteScreens matchInviteScreens) {
        if (isFontResourceAvailable(context)) {
            fetchTypeface(context);
        } else {
            resolveTypeface();
        }
        // With no font resource id there is nothing to load, so the current typeface counts as
        // final.
        if (this.fontResId == 0) {
            this.fontLoaded = true;
        }
        if (!this.fontLoaded) {
            try {
                FontRetrievalCallback fontCallback = new FontLoadCallback(this, matchInviteScreens);
                if (context.isRestricted()) {
                    // A restricted context fails at once with reason -4 through the callback
                    // instead of loading.
                    fontCallback.notifyFailure(-4);
                } else {
                    FontLoader.loadFont(context, this.fontResId, new TypedValue(), 0, fontCallback, false, false);
                }
            } catch (Resources.NotFoundException unused) {
                // On either exception the appearance is marked loaded and the caller gets a reason
                // through setLimit: 1 for a missing resource, -3 for any other error.
                this.fontLoaded = true;
                matchInviteScreens.setLimit(1);
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + this.fontFamily, e);
                this.fontLoaded = true;
                matchInviteScreens.setLimit(-3);
            }
        } else {
            matchInviteScreens.setTypeface(this.typeface, true);
        }
    }

    /**
     * True only when the id is non-zero, the context is unrestricted, and the load call with its
     * last flag set to true returns a typeface.
     */
    public final boolean isFontResourceAvailable(Context context) {
        Typeface cached = null;
        if (this.fontResId != 0) {
            if (!context.isRestricted()) {
                cached = FontLoader.loadFont(context, this.fontResId, new TypedValue(), 0, null, false, true);
            }
        }
        return cached != null;
    }

    public final void updateDrawState(Context context, TextPaint textPaint, MatchInviteScreens matchInviteScreens) {
        applyFont(context, textPaint, matchInviteScreens);
        // Text colour is taken for the paint's drawable state, falling back to the list's default
        // colour, or to opaque black when no colour list was set.
        textPaint.setColor(this.textColor != null ? this.textColor.getColorForState(textPaint.drawableState, this.textColor.getDefaultColor()) : -16777216);
        int i2 = 0;
        // Without a shadow colour list the shadow colour stays 0, which is fully transparent.
        if (this.shadowColor != null) {
            i2 = this.shadowColor.getColorForState(textPaint.drawableState, this.shadowColor.getDefaultColor());
        }
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, i2);
    }

    public final void applyFont(Context context, TextPaint textPaint, MatchInviteScreens matchInviteScreens) {
        if (isFontResourceAvailable(context)) {
            applyTypefaceToPaint(context, textPaint, fetchTypeface(context));
            return;
        }
        // The fallback is applied now so the paint can draw at once; PaintFontCallback later
        // reapplies the loaded font to the same paint before notifying the caller.
        resolveTypeface();
        applyTypefaceToPaint(context, textPaint, this.typeface);
        fetchFontAsync(context, new PaintFontCallback(this, context, textPaint, matchInviteScreens));
    }

    public final void applyTypefaceToPaint(Context context, TextPaint textPaint, Typeface typeface) {
        // A non-null result from DataStoreFactory.adjustTypeface for the current configuration
        // replaces the requested typeface.
        Typeface f = DataStoreFactory.adjustTypeface(context.getResources().getConfiguration(), typeface);
        if (f != null) {
            typeface = f;
        }
        textPaint.setTypeface(typeface);
        // Fake the requested styles the typeface itself does not provide
        int i = this.textStyle & (~typeface.getStyle());
        // For textStyle 3 on a typeface whose style is 1, the missing bits are 3 & ~1 = 2, so
        // there is no fake bold and a skew of -0.25.
        textPaint.setFakeBoldText((i & 1) != 0);
        textPaint.setTextSkewX((i & 2) != 0 ? -0.25f : 0.0f);
        textPaint.setTextSize(this.textSize);
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }
}
