package app.util

import android.net.Uri

/**
 * The route of the report sheet (RouteComposables tag 0) for [targetType] [targetId], e.g.
 * "report/user_profile/u1?reportedUserId=u1&sourcePage=chat". Values are encoded, so an id with
 * "/", "?" or "&" stays in its own segment.
 */
fun buildReportUrl(targetType: String, targetId: String, reportedUserId: String?, sourcePage: String): String =
    "report/" + Uri.encode(targetType) + "/" + Uri.encode(targetId) +
        "?reportedUserId=" + Uri.encode(reportedUserId ?: "") + "&sourcePage=" + Uri.encode(sourcePage)
