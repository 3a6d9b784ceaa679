/*
 * Immutable wrapper for a service path, which FamilyUrlMatcher appends after the domain and a
 * slash.
 */
package com.garbelix.operations.migrate.utils.modules.matcher.service;

public class NormalURLService {
    private final String service;

    public NormalURLService(String service) {
        this.service = service;
    }

    public String getService() {
        return service;
    }
}
