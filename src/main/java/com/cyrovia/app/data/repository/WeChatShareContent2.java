/*
 * Immutable value holding a web page URL, title, description and thumbnail URL, with equals,
 * hashCode and toString defined over those four strings.
 */
package com.cyrovia.app.data.repository;

public final class WeChatShareContent2 {
    public final String webpageUrl;
    public final String title;
    public final String description;
    public final String thumbUrl;

    public WeChatShareContent2(String webpageUrl, String title, String description, String thumbUrl) {
        this.webpageUrl = webpageUrl;
        this.title = title;
        this.description = description;
        this.thumbUrl = thumbUrl;
    }

    // thumbBitmap is always null.

    @Override
    public boolean equals(Object other) {
        // equals and hashCode call methods on this object's fields, so all four must be non-null.
        // A null argument fails the instanceof test and returns false.
        if (this == other) return true;
        if (!(other instanceof WeChatShareContent2)) return false;
        WeChatShareContent2 that = (WeChatShareContent2) other;
        return webpageUrl.equals(that.webpageUrl)
                && title.equals(that.title)
                && description.equals(that.description)
                && thumbUrl.equals(that.thumbUrl);
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 and then multiplies once more, so equal objects
        // always hash alike.
        return ((((webpageUrl.hashCode() * 31 + title.hashCode()) * 31 + description.hashCode()) * 31
                + thumbUrl.hashCode()) * 31); // thumbBitmap (always null) adds 0
    }

    @Override
    public String toString() {
        // Prints the name WeChatShareContent and a constant thumbBitmap=null; null fields print as
        // null.
        return "WeChatShareContent(webpageUrl=" + webpageUrl
                + ", title=" + title
                + ", description=" + description
                + ", thumbUrl=" + thumbUrl
                + ", thumbBitmap=null)";
    }
}
