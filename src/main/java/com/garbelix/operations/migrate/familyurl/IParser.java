package com.garbelix.operations.migrate.familyurl;

import java.util.Map;

public interface IParser {
    /**
     * The sections of the configuration text, each a nested map; empty when the text does not
     * parse.
     */
    Map<String, Object> parse(String text);
}
