/*
 * Marker interface that declares no methods, so implementing it adds no obligations.
 */
package com.cyrovia.app.data.repository;

public interface RepositoryInterface {


}
