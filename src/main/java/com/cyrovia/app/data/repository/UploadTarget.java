/*
 * Immutable value bundling a key, an upload URL, a public URL and a header map, with field-wise
 * equality, a matching hash and a readable string form.
 */
package com.cyrovia.app.data.repository;

import java.util.Map;

public final class UploadTarget {
    /**
     * Declared Object but always set from the constructor's Map, so equality and hashing use the
     * map's content-based equals and hashCode.
     */
    public final Object uploadHeaders;
    public final String publicUrl;
    public final String key;
    public final String uploadUrl;
    public UploadTarget(String key, String uploadUrl, String publicUrl, Map uploadHeaders) {
        this.key = key;
        this.uploadUrl = uploadUrl;
        this.publicUrl = publicUrl;
        this.uploadHeaders = uploadHeaders;
    }
    @Override public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UploadTarget)) return false;
        UploadTarget target = (UploadTarget) other;
        // All four fields must be non-null, since each is dereferenced here and in hashCode.
        return this.key.equals(target.key) && this.uploadUrl.equals(target.uploadUrl) && this.publicUrl.equals(target.publicUrl) && this.uploadHeaders.equals(target.uploadHeaders);
    }
    @Override public final int hashCode() {
        // Folds the three strings as ((31·key + uploadUrl)·31 + publicUrl)·31, then adds the
        // header hash below; int overflow wraps silently.
        int hashCode = ((this.key.hashCode() * 31 + this.uploadUrl.hashCode()) * 31 + this.publicUrl.hashCode()) * 31;
        return this.uploadHeaders.hashCode() + hashCode;
    }
    @Override public final String toString() {
        // The printed label differs from the class name, and fields appear in constructor order.
        StringBuilder sb = new StringBuilder("FeedbackUploadSlot(key=");
        sb.append(this.key);
        sb.append(", uploadUrl=");
        sb.append(this.uploadUrl);
        sb.append(", publicUrl=");
        sb.append(this.publicUrl);
        sb.append(", uploadHeaders=");
        sb.append(this.uploadHeaders);
        sb.append(")");
        return sb.toString();
    }
}
