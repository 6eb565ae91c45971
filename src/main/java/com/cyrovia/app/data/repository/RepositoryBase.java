/*
 * Abstract class with no fields or methods of its own.
 */
package com.cyrovia.app.data.repository;

public abstract class RepositoryBase {
}
