/*
 * Wraps a list of URLs as an IURLsMatcher; URLs() returns the list given to the constructor, not a
 * copy.
 */
package com.garbelix.operations.migrate.familyurl;

import com.garbelix.operations.migrate.utils.modules.matcher.IURLsMatcher;

import java.util.List;

public class FamilyApisUrlMatcher implements IURLsMatcher {
    private final List<String> urls;

    public FamilyApisUrlMatcher(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public List<String> URLs() {
        return urls;
    }
}
