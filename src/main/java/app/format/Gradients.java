package app.format;

import app.media.Interpolation;
import app.theme.ColorScheme;
import app.theme.ColorSchemeTokens;
import graphics.Brush;
import graphics.Color2;
import tuples.FilterOption;

public abstract class Gradients {
    /**
     * DefaultColor comes from the dark scheme; SecondaryColor and TertiaryColor come from the
     * light scheme.
     */
    public static final long DefaultColor = ColorSchemeTokens.darkColorScheme.bg;
    public static final long SecondaryColor;
    public static final long TertiaryColor;
    public static final Brush ProgressGradient;

    static {
        ColorScheme colorScheme = ColorSchemeTokens.lightColorScheme;
        SecondaryColor = colorScheme.mediaScrim;
        TertiaryColor = colorScheme.onMedia;
        long alpha = Color2.withAlpha(Color2.SCRIM, 0.35f);
        long color = Color2.GRADIENT_START;
        // Solid GRADIENT_START up to 75%, then it blends to SCRIM at 35% alpha by the end.
        ProgressGradient = Interpolation.fromStops(new FilterOption[]{
                new FilterOption(0.0f, new Color2(color)),
                new FilterOption(0.75f, new Color2(color)),
                new FilterOption(1.0f, new Color2(alpha))});
    }

}
