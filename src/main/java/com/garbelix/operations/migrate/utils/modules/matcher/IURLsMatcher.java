/*
 * Gives a list of URL strings, as FamilyApisUrlMatcher does from its constructor list.
 */
package com.garbelix.operations.migrate.utils.modules.matcher;

import java.util.List;

public interface IURLsMatcher {
    List<String> URLs();
}
