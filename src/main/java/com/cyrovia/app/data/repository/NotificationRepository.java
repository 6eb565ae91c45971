package com.cyrovia.app.data.repository;

/**
 * Declares no members, so implementing it adds no required methods.
 */
public interface NotificationRepository {

}
