package com.cyrovia.app.data.repository;

/**
 * Declares no members, so implementing it adds no obligations.
 */
public interface LocationRepository {
}
