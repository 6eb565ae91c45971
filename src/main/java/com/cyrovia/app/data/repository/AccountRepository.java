package com.cyrovia.app.data.repository;

/**
 * Declares no members, so an implementing class takes on no required methods.
 */
public interface AccountRepository {

}
