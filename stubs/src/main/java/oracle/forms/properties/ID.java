/*
 * Stand-in for the Oracle Forms client's property ID, which can't be had here: a named ID,
 * the same object for the same name, so that it can be compared with ==.
 */
package oracle.forms.properties;

import java.util.HashMap;
import java.util.Map;

public final class ID {

    private static final Map<String, ID> registered = new HashMap<String, ID>();

    private final String name;

    private ID(String name) {
        this.name = name;
    }

    public static synchronized ID registerProperty(String name) {
        return registered.computeIfAbsent(name, ID::new);
    }

    public String toString() {
        return name;
    }
}
