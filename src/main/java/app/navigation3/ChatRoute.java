package app.navigation3;

import app.dispatch.StringFormatter;

import android.net.Uri;

public final class ChatRoute extends routes.NavDestination {
    /**
     * The pattern lists every argument. buildChatUri writes the same names in the same order, so
     * the two must change together.
     */
    public static final ChatRoute CHAT = new ChatRoute("chat?chatId={chatId}&title={title}&targetId={targetId}&matchId={matchId}&matchDocId={matchDocId}&circleId={circleId}&draft={draft}&source={source}&greeting={greeting}", "\u804a\u5929");

    public ChatRoute(String str, String str2) {
        super(str, str2);
    }

    /**
     * All ChatRoute instances are equal and share one hash code. The type alone identifies the
     * destination.
     */
    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof ChatRoute);
    }

    @Override
    public final int hashCode() {
        return -145766863;
    }

    @Override
    public final String toString() {
        return "Chat";
    }

    // defaultsMask 中置位的参数按缺省值 null 处理
    public static String buildChatUri(ChatRoute route, String chatId, String title, String targetId, String matchId, String matchDocId, String circleId, String draft, String source, String greeting, int defaultsMask) {
        String str = circleId;
        String str2 = draft;
        String str3 = source;
        // Bits 32, 64, 128 and 256 reset circleId, draft, source and greeting. For example, mask
        // 96 clears circleId and draft. Other bits are ignored.
        if ((defaultsMask & 32) != 0) {
            str = null;
        }
        if ((defaultsMask & 64) != 0) {
            str2 = null;
        }
        if ((defaultsMask & 128) != 0) {
            str3 = null;
        }
        if ((defaultsMask & 256) != 0) {
            greeting = null;
        }
        // Null becomes an empty string, so every parameter always appears, for example
        // "chat?chatId=&title=…". Encoding stops & or = inside a value from splitting parameters.
        String encode = Uri.encode(chatId == null ? "" : chatId);
        String encode2 = Uri.encode(title == null ? "" : title);
        String encode3 = Uri.encode(targetId == null ? "" : targetId);
        String encode4 = Uri.encode(matchId == null ? "" : matchId);
        String encode5 = Uri.encode(matchDocId == null ? "" : matchDocId);
        String encode6 = Uri.encode(str == null ? "" : str);
        String encode7 = Uri.encode(str2 == null ? "" : str2);
        String encode8 = Uri.encode(str3 == null ? "" : str3);
        String encode9 = Uri.encode(greeting == null ? "" : greeting);
        StringBuilder sb = io.ktor.client.request.a_2.n("chat?chatId=", encode, "&title=", encode2, "&targetId=");
        StringFormatter.appendAll(sb, encode3, "&matchId=", encode4, "&matchDocId=");
        StringFormatter.appendAll(sb, encode5, "&circleId=", encode6, "&draft=");
        StringFormatter.appendAll(sb, encode7, "&source=", encode8, "&greeting=");
        return sb.append(encode9).toString();
    }
}
