/*
 * Stand-in for the Oracle Forms client's VBean, which can't be had here: the container a Forms
 * bean extends. A dispatched custom event is printed as one line "event NAME" for the form.
 */
package oracle.forms.ui;

import java.awt.Container;

import oracle.forms.handler.IHandler;
import oracle.forms.properties.ID;

public class VBean extends Container {

    public void init(IHandler handler) {
    }

    /** No property is known here; the bean handles its own first. */
    public boolean setProperty(ID id, Object value) {
        return false;
    }

    public void destroy() {
    }

    public void dispatchCustomEvent(CustomEvent event) {
        System.out.println("event " + event.getId());
    }
}
