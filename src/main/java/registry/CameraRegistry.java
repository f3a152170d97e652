/*
 * The cameras known to the process, each entry under its key; changed under lock.
 */
package registry;

import java.util.LinkedHashMap;
import java.util.Map;

import surfaces.CameraKey;

public final class CameraRegistry {

    public final Object lock = new Object();

    public final Map<CameraKey, Object> entries = new LinkedHashMap<>();
}
