/*
 * Declares RepositoryMarkerThree2, an empty interface with no members to implement.
 */
package com.cyrovia.app.data.repository;

public interface RepositoryMarkerThree2 {
}
