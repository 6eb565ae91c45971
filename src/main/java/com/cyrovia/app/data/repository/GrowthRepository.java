/*
 * Empty final class; it declares no fields, methods or behaviour in this code.
 */
package com.cyrovia.app.data.repository;

public final class GrowthRepository {

}
