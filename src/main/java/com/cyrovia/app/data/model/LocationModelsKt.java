/*
 * Helpers for assembling location text from its parts, skipping blank and repeated parts.
 */
package com.cyrovia.app.data.model;

import kotlin.text.StringsKt;

import java.util.List;

/**
 * 定位模型集合。
 */
public final class LocationModelsKt {

    /** 将非空地址片段按首次出现顺序追加到结果列表。 */
    static final void appendLocationPart(List<String> list, String str) {
        if (!StringsKt.isBlank(str) && !list.contains(str)) {
            list.add(str);
        }
    }
}
