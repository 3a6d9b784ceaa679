/*
 * The parsed family configuration: the [family] section's domains and ID alias and the [apis]
 * section's secret key and URL prefixes.
 */
package com.garbelix.operations.migrate.bean.conf;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FamilyConf {
    private final Family family;
    private final Apis apis;

    /**
     * A missing or non-map section leaves that part null, so getFamily and getApis can return
     * null. A null conf leaves both parts null.
     */
    public FamilyConf(Map<String, Object> conf) {
        Map<?, ?> familyMap = section(conf, "family");
        Map<?, ?> apisMap = section(conf, "apis");
        family = familyMap == null ? null : new Family(familyMap);
        apis = apisMap == null ? null : new Apis(apisMap);
    }

    private static Map<?, ?> section(Map<String, Object> conf, String name) {
        // instanceof is false for null, so a missing key and a value of the wrong type both give
        // null.
        Object value = conf == null ? null : conf.get(name);
        return value instanceof Map ? (Map<?, ?>) value : null;
    }

    private static String string(Map<?, ?> map, String key) {
        Object value = map.get(key);
        // Any non-null value is turned into text with toString, so a number in the configuration
        // comes back as its decimal text.
        return value == null ? null : value.toString();
    }

    public Family getFamily() {
        return family;
    }

    public Apis getApis() {
        return apis;
    }

    /**
     * True when either section is missing or either domain is null or empty; idAlias, secretKey
     * and prefixes are not checked. Example: a family section with only web_domain set counts as
     * an error.
     */
    public boolean isFamilyConfDataError() {
        return family == null || apis == null
                || TextUtils.isEmpty(family.generalDomain) || TextUtils.isEmpty(family.webDomain);
    }

    public static class Family {
        private final String generalDomain;
        private final String webDomain;
        private final String idAlias;

        Family(Map<?, ?> map) {
            generalDomain = string(map, "general_domain");
            webDomain = string(map, "web_domain");
            idAlias = string(map, "id_alias");
        }

        public String getGeneralDomain() {
            return generalDomain;
        }

        public String getWebDomain() {
            return webDomain;
        }

        public String getIdAlias() {
            return idAlias;
        }
    }

    public static class Apis {
        private final String secretKey;
        /**
         * Starts empty and stays empty when prefixes is absent or is not a list. Each element is
         * stored through String.valueOf, so a null element becomes the text "null".
         */
        private final List<String> prefixes = new ArrayList<>();

        Apis(Map<?, ?> map) {
            secretKey = string(map, "secret_key");
            Object list = map.get("prefixes");
            if (list instanceof List) {
                for (Object prefix : (List<?>) list) {
                    prefixes.add(String.valueOf(prefix));
                }
            }
        }

        public String getSecretKey() {
            return secretKey;
        }

        /**
         * Returns the live list rather than a copy, so a caller's changes show up here.
         */
        public List<String> getPrefixes() {
            return prefixes;
        }
    }
}
