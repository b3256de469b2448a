/*
 * Stand-in for the Oracle Forms client's IHandler, which can't be had here: only the members
 * that StatusWrapper calls. The Forms runtime (here stubs.FormsHost) hands it to the bean.
 */
package oracle.forms.handler;

import java.applet.Applet;

import oracle.forms.properties.ID;

public interface IHandler {

    /** The applet the form runs in. */
    Applet getApplet();

    /** Sets a property of the bean's item, for the form to read. */
    void setProperty(ID id, Object value);
}
