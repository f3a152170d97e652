/*
 * Builds maps from pairs.
 */
package maps;

import java.util.LinkedHashMap;
import java.util.Map;

import tuples.KeyValuePair;

public final class MapUtils {

    /** A map of the pairs in their order; a later pair replaces an earlier one with the same key. */
    public static Map<Object, Object> mapOf(KeyValuePair[] pairs) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (KeyValuePair pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
