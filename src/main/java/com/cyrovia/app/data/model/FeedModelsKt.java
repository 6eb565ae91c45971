package com.cyrovia.app.data.model;

/**
 * 信息流模型集合。
 */
public final class FeedModelsKt {


}
