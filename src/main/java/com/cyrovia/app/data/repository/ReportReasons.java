/*
 * Holds two fixed lists of ReportReason entries, each pairing an ASCII code with a Chinese label:
 * three reasons for reporting a user and eleven for reporting content.
 */
package com.cyrovia.app.data.repository;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Abstract with only static members, so callers read the lists directly. listOf gives read-only
 * lists in declaration order, with "other" as the last content reason.
 */
public abstract class ReportReasons {

    /** 用户举报原因 */
    public static final List<ReportReason> userReportReasons = CollectionsKt.listOf(
            new ReportReason("harassment", "骚扰"),
            new ReportReason("suspected_resale", "疑似倒卖"),
            new ReportReason("photo_without_consent", "未经同意发布我的照片")
    );

    /** 内容举报原因 */
    public static final List<ReportReason> contentReportReasons = CollectionsKt.listOf(
            new ReportReason("minors", "涉及未成年"),
            new ReportReason("ads", "广告推销"),
            new ReportReason("porn_low", "色情低俗"),
            new ReportReason("infringement", "侵权投诉"),
            new ReportReason("hostile", "不友善行为"),
            new ReportReason("cyberbullying", "网络暴力"),
            new ReportReason("pseudoscience", "伪科学"),
            new ReportReason("political_sensitive", "涉政敏感"),
            new ReportReason("crime", "违法犯罪"),
            new ReportReason("rumor", "网络谣言"),
            new ReportReason("other", "其他")
    );
}
