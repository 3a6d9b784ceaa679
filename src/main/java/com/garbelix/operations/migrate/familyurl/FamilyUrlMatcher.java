/*
 * Builds a full URL from a domain and a service joined by one slash, recomputed on every URL()
 * call. Example: domain x.y with service cs/forward gives x.y/cs/forward, and a domain ending in a
 * slash yields a double slash.
 */
package com.garbelix.operations.migrate.familyurl;

import com.garbelix.operations.migrate.utils.modules.matcher.IURLMatcher;
import com.garbelix.operations.migrate.utils.modules.matcher.domain.NormalURLDomain;
import com.garbelix.operations.migrate.utils.modules.matcher.service.NormalURLService;

public class FamilyUrlMatcher implements IURLMatcher {
    private final NormalURLService service;
    private final NormalURLDomain domain;

    public FamilyUrlMatcher(NormalURLService service, NormalURLDomain domain) {
        this.service = service;
        this.domain = domain;
    }

    @Override
    public String URL() {
        return domain.getDomain() + "/" + service.getService();
    }
}
