/*
 * Unchecked exception that carries only a message, passed unchanged to RuntimeException.
 */
package com.cyrovia.app.data.repository;

public final class RepositoryException extends RuntimeException {

    public RepositoryException(String str) {
        super(str);
    }
}
