/*
 * A container laid out as a single cell that owns a StatusFrame and holds the connection details
 * for one report job: endpoint, server name, job id and authentication value. The setters for
 * those details push each change into the frame's panel. Registered StatusWrapperListener objects
 * receive two events, one for a web show document request and one for a cancelled report, each
 * delivered from a snapshot of the listener list.
 */
package WelneTra;

import java.awt.GridLayout;
import java.util.Vector;

import oracle.ewt.lwAWT.LWContainer;

public class Status extends LWContainer implements StatusListener {

    private Vector listeners = new Vector();

    private StatusFrame statusFrame;

    /**
     * Read by the frame when it is built, while still false, and pushed to it again by setDebug.
     */
    boolean debug = false;
    private String endPointURL = null;
    private String reportServerName = null;
    /**
     * Holds -1 until a job id is given.
     */
    private int jobId = -1;
    private String athentication = null;
    private boolean webShowDocument = false;

    public Status() {

        setLayout(new GridLayout(1, 1));
        statusFrame = new StatusFrame(this);
    }

    public Status(String endPoint, String reportServerName, int jobId,
                  String athentication) {

        this.endPointURL = endPoint;
        this.reportServerName = reportServerName;
        this.jobId = jobId;
        this.athentication = athentication;

        setLayout(new GridLayout(1, 1));
        // The frame is created after the fields are assigned, so the panel is handed an object
        // whose details are already set.
        statusFrame = new StatusFrame(this);
    }

    private void fireWebShowDocumentListeners() {

        StatusEvent rc = new StatusEvent(this, "WebShowDocument executed.");
        Vector clone;

        // The loop walks a copy, so a listener added during delivery does not change the list
        // being walked.
        synchronized (this) {
            clone = (Vector)listeners.clone();
        }
        write_debug("Listener clone size is: " + clone.size());
        for (int i = 0; i < clone.size(); i++) {

            ((StatusWrapperListener)clone.elementAt(i)).returnWebShowDocument(rc);
        }
        write_debug("fireWebShowDocumentListeners Executed");
    }

    public void doWebShowDocument() {
        write_debug("doWebShowDocument executed");
        fireWebShowDocumentListeners();
    }

    /**
     * Same effect as setStatusFrameVisibility.
     */
    public void showStatusFrame(boolean value) {
        statusFrame.setVisible(value);
    }


    public void disposeStatusFrame() {
        statusFrame.dispose();

    }

    public void setStatusFrameVisibility(boolean value) {
        statusFrame.setVisible(value);
    }

    public void pressStartButton() {
        statusFrame.pressStartButton();
    }

    public void pressCancelButton() {
        statusFrame.pressCancelButton();
    }

    public void fireCancelReportErrorListeners() {

        // pass message back...
        StatusEvent rc = new StatusEvent(this, "Report Cancelled Error");
        Vector clone;

        synchronized (this) {
            clone = (Vector)listeners.clone();
        }
        write_debug("clone size is: " + clone.size());
        for (int i = 0; i < clone.size(); i++) {

            ((StatusWrapperListener)clone.elementAt(i)).reportCancelError(rc);
        }
        write_debug("fireCancelReportListeners Executed");
    }

    public void cancelReportError() {

        write_debug("cancelReportError executed");
        fireCancelReportErrorListeners();
    }


    // allow other objects to register themselves..

    public void addStatusWrapperListener(StatusWrapperListener l) {
        listeners.addElement(l);

    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean value) {
        debug = value;
        statusFrame.setDebug(debug);
    }

    private void write_debug(String str) {
        if (debug)
            System.out.println(str);
    }

    /**
     * Each of these four setters refreshes the frame's panel; setWebShowDocument does not.
     */
    public void setEndPoint(String endPoint) {
        this.endPointURL = endPoint;
        statusFrame.updateStatusPanel(this);
    }

    public String getEndPoint() {
        return endPointURL;
    }

    public void setReportServer(String reportServerName) {
        this.reportServerName = reportServerName;
        statusFrame.updateStatusPanel(this);
    }

    public String getReportServerName() {
        return reportServerName;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
        statusFrame.updateStatusPanel(this);
    }

    public int getJobId() {
        return jobId;
    }

    public void setAthentication(String athentication) {
        this.athentication = athentication;
        statusFrame.updateStatusPanel(this);
    }

    public String getAthentication() {
        return athentication;
    }

    public void setWebShowDocument(boolean webShowDocument) {
        this.webShowDocument = webShowDocument;
    }

    public boolean isWebShowDocument() {
        return webShowDocument;
    }

}
