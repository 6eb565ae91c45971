/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.cyrovia.app.data.repository;

public final class ContentViolationException extends RuntimeException {
    public ContentViolationException(String message) {
        super(message);
    }
}
