package app.navigation3;

import android.net.Uri;

import builders.QueryParams;

public final class CreateMatchRoute extends routes.NavDestination {
    static {
        new CreateMatchRoute("create_match?circleId={circleId}&repeatOf={repeatOf}", "\u53d1\u8d77\u7403\u5c40");
    }

    public CreateMatchRoute(String str, String str2) {
        super(str, str2);
    }

    // defaultsMask 中置位的参数按缺省值 null 处理；空白参数不写入查询串
    public static String buildCreateMatchUri(int defaultsMask, String circleId, String repeatOf) {
        String str;
        // Bit 1 clears circleId and bit 2 clears repeatOf. Other bits are ignored.
        if ((defaultsMask & 1) != 0) {
            circleId = null;
        }
        if ((defaultsMask & 2) != 0) {
            repeatOf = null;
        }
        QueryParams queryParams = new QueryParams();
        // Null or blank values are left out of the query entirely rather than written empty.
        String str2 = circleId == null ? null : text.StringChecksKt.isBlank(circleId) ? null : circleId;
        if (str2 != null) {
            queryParams.add("circleId=" + Uri.encode(str2));
        }
        String str3 = repeatOf == null ? null : text.StringChecksKt.isBlank(repeatOf) ? null : repeatOf;
        if (str3 != null) {
            queryParams.add("repeatOf=" + Uri.encode(str3));
        }
        QueryParams finishBuilder = app.ui.common.UiHelpers.finishBuilder(queryParams);
        // When no parameter survives, the bare route is returned with no trailing "?".
        if (finishBuilder.isEmpty()) {
            str = "create_match";
        } else {
            str = "create_match?".concat(collections.CollectionsKt2.joinToString(finishBuilder, "&", null, null, null, 62));
        }
        return str;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality and the constant hash code depend on the type only.
        return this == obj || (obj instanceof CreateMatchRoute);
    }

    @Override
    public final int hashCode() {
        return -605020880;
    }

    @Override
    public final String toString() {
        return "CreateMatch";
    }
}
