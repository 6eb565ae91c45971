// Stand-in for Huawei AppGallery Connect's com.huawei.agconnect.AGConnectOptions (the SDK is not served
// by Maven Central): the values of the app's agconnect-services.json, looked up by path.
package com.huawei.agconnect;

public interface AGConnectOptions {
    String getString(String path);
}
