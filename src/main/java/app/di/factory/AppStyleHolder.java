package app.di.factory;

import f1.b_2;

public abstract class AppStyleHolder {
    public static final b_2 defaultOverlayStyle;

    // Composable lambda singleton; the int is its group key.
    static {
        ComposableContent content = ComposableContent.overlayContent;
        // This runs once at class initialization, so every caller shares this instance.
        defaultOverlayStyle = new b_2(content, false, -1330904456);
    }
}
