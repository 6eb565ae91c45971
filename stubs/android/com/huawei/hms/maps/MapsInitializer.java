// Stand-in for the HMS Map Kit's MapsInitializer (com.huawei.hms.maps.MapsInitializer): keeps the API key; nothing to start.
package com.huawei.hms.maps;

import android.content.Context;

public final class MapsInitializer {
    private static String apiKey;

    private MapsInitializer() {
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static void initialize(Context context) {
    }
}
