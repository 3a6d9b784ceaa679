/*
 * Immutable wrapper for a domain string, which FamilyUrlMatcher places before the slash and the
 * service.
 */
package com.garbelix.operations.migrate.utils.modules.matcher.domain;

public class NormalURLDomain {
    private final String domain;

    public NormalURLDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }
}
