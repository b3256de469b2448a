/*
 * Callbacks that StatusWrapper registers with Status to forward monitor outcomes as Forms events.
 */
package WelneTra;

public interface StatusWrapperListener {
    public void reportCancelError(StatusEvent cwe);
    public void returnAppletDomain();
    public void returnWebShowDocument(StatusEvent cwe);
}
