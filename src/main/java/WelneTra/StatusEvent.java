/*
 * An event carrying its source and a short message read through getValue.
 */
package WelneTra;

import java.util.EventObject;

public class StatusEvent extends EventObject {
    private String value;

    public StatusEvent(Object s, String d) {
        super(s);
        value = d;
    }

    public String getValue() {
        return value;
    }

}
