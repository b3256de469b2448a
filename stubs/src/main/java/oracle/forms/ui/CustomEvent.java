/*
 * Stand-in for the Oracle Forms client's CustomEvent, which can't be had here: the event a bean
 * dispatches to its form, named by an ID.
 */
package oracle.forms.ui;

import oracle.forms.handler.IHandler;
import oracle.forms.properties.ID;

public class CustomEvent {

    private final ID id;

    public CustomEvent(IHandler handler, ID id) {
        this.id = id;
    }

    public ID getId() {
        return id;
    }
}
