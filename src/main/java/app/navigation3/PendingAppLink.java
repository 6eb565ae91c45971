/*
 * Wraps one AppLink as a value for publishing; equality and hash depend only on the wrapped link,
 * so two wrappers of equal links are equal.
 */
package app.navigation3;

/**
 * 待处理的应用链接，来源固定为 push。
 */
public final class PendingAppLink {
    public final AppLink link;

    public PendingAppLink(AppLink appLink) {
        this.link = appLink;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PendingAppLink)) {
            return false;
        }
        PendingAppLink appLink = (PendingAppLink) obj;
        // link must be non-null here and in hashCode, which call it directly.
        return this.link.equals(appLink.link);
    }

    @Override
    public final int hashCode() {
        return this.link.hashCode() * 31 + 3452698;
    }

    @Override
    public final String toString() {
        return "PendingAppLink(link=" + this.link + ", source=push)";
    }
}
