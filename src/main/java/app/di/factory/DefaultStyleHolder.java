package app.di.factory;

import f1.b_2;

public abstract class DefaultStyleHolder {
    public static final b_2 defaultDialogStyle;

    // Composable lambda singleton; the int is its group key.
    static {
        ComposableContent content = ComposableContent.dialogContent;
        // This runs once at class initialization, so every caller shares this instance.
        defaultDialogStyle = new b_2(content, false, 553808546);
    }
}
