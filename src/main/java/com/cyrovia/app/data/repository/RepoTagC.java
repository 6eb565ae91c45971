/*
 * Marker interface with no members; implementing it adds no behaviour.
 */
package com.cyrovia.app.data.repository;

public interface RepoTagC {
}
