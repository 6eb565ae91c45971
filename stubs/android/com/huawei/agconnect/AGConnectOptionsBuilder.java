// Stand-in for Huawei AppGallery Connect's com.huawei.agconnect.AGConnectOptionsBuilder: reads
// assets/agconnect-services.json and answers paths such as "client/app_id" (null when absent).
package com.huawei.agconnect;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class AGConnectOptionsBuilder {
    public AGConnectOptions build(Context context) {
        JSONObject json;
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            json = new JSONObject();
        }
        final JSONObject root = json;
        return path -> {
            Object node = root;
            for (String part : path.split("/")) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
            }
            return node == null ? null : node.toString();
        };
    }
}
