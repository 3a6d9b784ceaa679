/*
 * Turns TOML text into plain Java maps and lists by walking tomlj's result tree recursively.
 * Tables become insertion-ordered LinkedHashMaps, arrays become ArrayLists, and other values pass
 * through unchanged. On any parse error it logs the errors and returns an empty map, so callers
 * see bad text the same way as empty text.
 */
package com.garbelix.operations.migrate.familyurl;

import com.garbelix.operations.utils.LogUtils;

import org.tomlj.Toml;
import org.tomlj.TomlArray;
import org.tomlj.TomlParseResult;
import org.tomlj.TomlTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Parses the family configuration, which is TOML.
public class AdaptedVersionParser implements IParser {
    private static final String TAG = "AdaptedVersionParser";

    @Override
    public Map<String, Object> parse(String text) {
        TomlParseResult result = Toml.parse(text);
        if (result.hasErrors()) {
            LogUtils.e(TAG, "parse error: " + result.errors());
            // This map is immutable, so a caller that tries to add to it gets an exception.
            return Collections.emptyMap();
        }
        return toMap(result);
    }

    private static Map<String, Object> toMap(TomlTable table) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : table.keySet()) {
            // Each table value goes through toValue, so nested tables and arrays are converted at
            // every depth.
            map.put(key, toValue(table.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof TomlTable) {
            return toMap((TomlTable) value);
        }
        if (value instanceof TomlArray) {
            List<Object> list = new ArrayList<>();
            for (Object item : ((TomlArray) value).toList()) {
                list.add(toValue(item));
            }
            return list;
        }
        return value;
    }
}
