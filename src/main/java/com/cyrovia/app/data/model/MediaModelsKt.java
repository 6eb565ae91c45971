package com.cyrovia.app.data.model;

/**
 * 媒体模型集合。
 */
public final class MediaModelsKt {


}
