package com.cyrovia.app.data.repository;

/**
 * An empty interface; implementers inherit no members from it.
 */
public interface RepositoryMarkerFour {
}
