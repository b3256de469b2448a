/*
 * Stand-in for the Oracle Forms runtime, which can't be had here: it does the Forms client's part
 * for the StatusWrapper bean and no more.
 *
 *   java -cp "target/classes:target/dependency/*" stubs.FormsHost DOCUMENT_BASE_URL < lines "NAME VALUE"
 *
 * The applet's document base is DOCUMENT_BASE_URL and its showDocument prints one line
 * "showDocument URL TARGET"; the handler's setProperty prints one line "property NAME = VALUE".
 * The bean is created and initialised with the handler, then each line read from standard input
 * is handed to it as a form's set_custom_property does. The value may be empty.
 */
package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import oracle.forms.handler.IHandler;
import oracle.forms.properties.ID;

import WelneTra.StatusWrapper;

public class FormsHost {

    public static void main(String[] args) throws Exception {
        final URL documentBase = new URL(args[0]);
        final AppletContext context = new AppletContext() {
                public void showDocument(URL url, String target) {
                    System.out.println("showDocument " + url + " " + target);
                }
                public void showDocument(URL url) {
                    showDocument(url, "_self");
                }
                public AudioClip getAudioClip(URL url) { return null; }
                public Image getImage(URL url) { return null; }
                public Applet getApplet(String name) { return null; }
                public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
                public void showStatus(String status) { }
                public void setStream(String key, InputStream stream) { }
                public InputStream getStream(String key) { return null; }
                public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
            };
        final Applet applet = new Applet() {
                public URL getDocumentBase() { return documentBase; }
                public AppletContext getAppletContext() { return context; }
            };
        IHandler handler = new IHandler() {
                public Applet getApplet() { return applet; }
                public void setProperty(ID id, Object value) {
                    System.out.println("property " + id + " = " + value);
                }
            };

        StatusWrapper bean = new StatusWrapper();
        bean.init(handler);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            if (name.length() > 0)
                bean.setProperty(ID.registerProperty(name), space < 0 ? "" : line.substring(space + 1));
        }
    }
}
