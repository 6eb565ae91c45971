/*
 * Declares RepositoryMarkerTwo2, an empty interface with no members to implement.
 */
package com.cyrovia.app.data.repository;

public interface RepositoryMarkerTwo2 {
}
