/*
 * Records module names for the whole process as one comma-separated string that starts with
 * "media3.common". Both methods share one lock.
 */
package media3.common;

import java.util.HashSet;

public abstract class ModuleRegistry {
    private static final HashSet<String> registeredNames = new HashSet<>();
    private static String moduleNames = "media3.common";

    public static synchronized void register(String name) {
        // HashSet.add returns false for a repeat, so a name is appended once; registering "x"
        // twice yields "media3.common, x".
        if (registeredNames.add(name)) {
            moduleNames = moduleNames + ", " + name;
        }
    }

    public static synchronized String getModuleNames() {
        return moduleNames;
    }
}
