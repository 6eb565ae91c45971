package com.cyrovia.app.data.repository;

import kotlin.text.Regex;

/**
 * "abc-1234" passes. "abc 1234", a seven-character string and a 65-character string fail, because
 * the anchors cover the whole string.
 */
public abstract class HandlePatternHolder {
    /** 8–64 letters, digits, underscores or hyphens. */
    public static final Regex PATTERN = new Regex("^[A-Za-z0-9_-]{8,64}$");
}
