package com.cyrovia.app.data.repository;

/**
 * Declares no members, so implementing it imposes nothing.
 */
public interface UserRepository {
}
