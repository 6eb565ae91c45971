/*
 * Static holders that wrap ThemeContentLambda and AnimatedVisibilityLambda in b_2 objects, each
 * built once when the class loads.
 */
package app.ui;

import f1.b_2;

public abstract class PresetOptions {

    public static final b_2 themeContent;
    public static final b_2 animatedVisibility;

    static {
        themeContent = new b_2(new ThemeContentLambda(), false, -1679957719);
        animatedVisibility = new b_2(new AnimatedVisibilityLambda(), false, 1227719624);
    }
}
