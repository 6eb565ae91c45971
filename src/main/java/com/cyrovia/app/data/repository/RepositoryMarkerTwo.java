/*
 * Member-less interface; any class can implement it without further code.
 */
package com.cyrovia.app.data.repository;

public interface RepositoryMarkerTwo {
}
