/*
 * Drives the StatusWrapper bean end to end. FormsHost reads property lines from a replaced
 * System.in, and ReportsServer answers the SOAP calls on a free local port. Results are read from
 * two places: the status field of the StatusFrame window each run opens, and the lines FormsHost
 * and VBean print to System.out. Each test captures System.out into a buffer and restores it
 * afterwards.
 */
package WelneTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.FormsHost;
import stubs.ReportsServer;

/**
 * The bean in the stand-in Forms host, and a Status on its own, against the Reports server
 * stand-in; the monitor window runs for real, so these need a display.
 */
class MonitorTest {

    private static HttpServer reports;
    private static String endPoint;

    private final PrintStream console = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @BeforeAll
    static void startReportsServer() throws Exception {
        // Port 0 takes a free port. Jobs 1, 2 and 4 end FINISHED two seconds after this start, and
        // job 3 runs for sixty seconds, long enough to be canceled. The clocks start here, so a
        // test that runs later may find its job already finished.
        reports = ReportsServer.start(new String[] {"0", "repsrv", "1:2", "2:2", "3:60", "4:2"});
        endPoint = "http://localhost:" + reports.getAddress().getPort() + "/reports/rwwebservice";
    }

    @AfterAll
    static void stopReportsServer() {
        reports.stop(0);
    }

    @BeforeEach
    void captureOutput() {
        System.setOut(new PrintStream(printed, true));
    }

    @AfterEach
    void restoreOutput() {
        System.setOut(console);
    }

    private static String settings(int jobId) {
        // Joined with newlines, so that each setting reaches FormsHost as its own line, split at
        // the first space into name and value.
        return "SET_END_POINT " + endPoint + "\nSET_REPORT_SERVER repsrv\nSET_JOB_ID " + jobId +
            "\nSET_AUTHENTICATION scott/tiger";
    }

    /** Hands the lines to the host as a form does; returns the panel of the window it opened. */
    private static StatusPanel host(String... lines) throws Exception {
        // The frames that exist before the call are remembered so that newPanel can pick out the
        // window this call opened; windows from earlier tests may still be listed.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes()));
        // The window is expected to exist when main returns, but the monitoring goes on, so its
        // outcome has to be polled.
        FormsHost.main(new String[] {"http://localhost:8888/forms/frmservlet"});
        return newPanel(before);
    }

    private static StatusPanel newPanel(List<Frame> before) {
        for (Frame frame : Frame.getFrames())
            if (frame instanceof StatusFrame && !before.contains(frame))
                return (StatusPanel)frame.getComponent(0);
        // null when no new StatusFrame appeared.
        return null;
    }

    /** Waits for the monitor to end with the text in its status field; its window must be closed. */
    private static void awaitEnd(StatusPanel panel, String text) throws InterruptedException {
        // Up to 150 polls of 100 ms, about 15 seconds; the assert then reports the last text seen.
        for (int i = 0; i < 150 && !panel.statusField.getText().equals(text); i++)
            Thread.sleep(100);
        assertEquals(text, panel.statusField.getText());
        // Not displayable means the window was disposed, which is the second sign that monitoring
        // ended.
        assertFalse(SwingUtilities.getWindowAncestor(panel).isDisplayable());
    }

    private void assertPrinted(String... lines) {
        // The lines are joined with the platform separator because println ends each line with it;
        // the whole captured output becomes the failure message.
        assertTrue(printed.toString().contains(String.join(System.lineSeparator(), lines)),
                   printed.toString());
    }

    @Test
    void monitorsTheJobUntilItFinishesThenShowsThePartialReportUrl() throws Exception {
        StatusPanel panel = host(settings(1), "SET_WEB_SHOW_DOCUMENT TRUE",
                                 "SET_PARTIAL_REPORT_URL /reports/rwservlet/getjobid", "START_REPORT_MONITOR TRUE");

        awaitEnd(panel, "Report Monitoring Complete.");
        assertPrinted("property WebShowDocumentValue = TRUE",
                      "showDocument http://localhost:8888/reports/rwservlet/getjobid1?server=repsrv _blank",
                      "event WebShowDocumentValue");
    }

    @Test
    void showsTheFullReportUrlAsGiven() throws Exception {
        String url = "http://reports.example:7778/reports/rwservlet/getjobid2?server=repsrv";
        StatusPanel panel = host(settings(2), "SET_WEB_SHOW_DOCUMENT TRUE", "SET_FULL_REPORT_URL " + url,
                                 "START_REPORT_MONITOR TRUE");

        awaitEnd(panel, "Report Monitoring Complete.");
        assertPrinted("showDocument " + url + " _blank");
    }

    @Test
    void cancelReportKillsTheJobAndTellsTheForm() throws Exception {
        StatusPanel panel = host(settings(3), "START_REPORT_MONITOR TRUE");
        // Waits up to five seconds for status 3, RUNNING, which job 3 reaches after its first
        // second, so that the cancel meets a running job.
        for (int i = 0; i < 50 && !panel.statusField.getText().startsWith("Status: 3"); i++)
            Thread.sleep(100);

        // doClick runs on the event thread, as a user's click would.
        SwingUtilities.invokeAndWait(panel.cancelButton::doClick);

        awaitEnd(panel, "Interrupted Exception");
        assertPrinted("event ReportCancelError");
        // A new ReportServer reads the job's state from the server itself, so the kill must have
        // reached it, not just stopped the monitor.
        assertEquals(ReportServer.CANCELED,
                     new ReportServer(endPoint, "repsrv").getJob(3, null).getStatusCode());
    }

    @Test
    void aJobTheServerDoesNotHoldEndsTheMonitorAtOnce() throws Exception {
        // Job 99 is not among the server's jobs, so getJobInfo gets a SOAP fault, and the monitor
        // is expected to end at once with this text.
        awaitEnd(host(settings(99), "START_REPORT_MONITOR TRUE"), "Exception - Interrupted");
    }

    @Test
    void getAppletDomainAndDebugOutput() throws Exception {
        host("ENABLE_DEBUGGING TRUE", "WRITE_DEBUG checking the domain", "GET_APPLET_DOMAIN");

        assertPrinted("WRITE_DEBUG: checking the domain");
        assertPrinted("property AppletDomainValue = http://localhost", "event AppletDomain");
    }

    @Test
    void aStatusGivenItsValuesBySettersMonitorsTheJob() throws Exception {
        List<Frame> before = Arrays.asList(Frame.getFrames());
        // Follows the same flow without FormsHost: the setters take the place of the SET_ lines,
        // and pressStartButton takes the place of START_REPORT_MONITOR.
        Status status = new Status();
        status.setEndPoint(endPoint);
        status.setReportServer("repsrv");
        status.setJobId(4);
        status.setAthentication("scott/tiger");
        status.showStatusFrame(true);
        status.pressStartButton();

        awaitEnd(newPanel(before), "Report Monitoring Complete.");
    }
}
