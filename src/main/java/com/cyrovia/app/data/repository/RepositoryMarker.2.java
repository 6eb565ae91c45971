package com.cyrovia.app.data.repository;

/**
 * Empty interface with no members; implementing it adds no methods.
 */
public interface RepositoryMarker {
}
