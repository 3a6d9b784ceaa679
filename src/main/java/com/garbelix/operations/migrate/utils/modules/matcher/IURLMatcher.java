/*
 * Gives one complete URL string, as FamilyUrlMatcher builds from a domain and a service.
 */
package com.garbelix.operations.migrate.utils.modules.matcher;

public interface IURLMatcher {
    String URL();
}
