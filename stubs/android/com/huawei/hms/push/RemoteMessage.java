// Stand-in for HMS Push Kit's com.huawei.hms.push.RemoteMessage (not served by Maven Central): a
// received push with its data string.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
