/*
 * Tests ReportServer against a ReportsServer on a free local port. Its jobs 1, 2 and 4 run for
 * sixty seconds and job 3 for one. After the setup's wait, jobs 1, 2 and 4 are RUNNING and job 3
 * has FINISHED. The server's state is shared by all tests in the class and two of them cancel
 * jobs, so each test uses its own job.
 */
package WelneTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ReportsServer;

class ReportServerTest {

    private static HttpServer reports;
    private static String endPoint;

    @BeforeAll
    static void startReportsServer() throws Exception {
        reports = ReportsServer.start(new String[] {"0", "repsrv", "1:60", "2:60", "3:1", "4:60"});
        endPoint = "http://localhost:" + reports.getAddress().getPort() + "/reports/rwwebservice";
        // 1.5 s is also past job 3's one-second end, so job 3 is FINISHED in every test.
        Thread.sleep(1500); // past the jobs' first second, in which they are ENQUEUED
    }

    @AfterAll
    static void stopReportsServer() {
        reports.stop(0);
    }

    @Test
    void getJobReadsARunningJob() throws Exception {
        Job job = new ReportServer(endPoint, "repsrv").getJob(1, "scott/tiger");

        assertEquals(1, job.getJobId());
        // Status 3 is RUNNING.
        assertEquals(ReportServer.RUNNING, job.getStatusCode());
        assertEquals("Job is running", job.getStatusMessage());
    }

    @Test
    void killJobCancelsARunningJobAndSendsNothingForAnEndedOne() throws Exception {
        ReportServer server = new ReportServer(endPoint, "repsrv");

        server.killJob(server.getJob(2, null));
        assertEquals(ReportServer.CANCELED, server.getJob(2, null).getStatusCode());

        // the stand-in refuses to kill an ended job, so a kill sent here would throw
        server.killJob(server.getJob(3, null));
        assertEquals(ReportServer.FINISHED, server.getJob(3, null).getStatusCode());
    }

    @Test
    void getAPIVersionAndAWrongServerName() throws Exception {
        // The text is ReportsServer.VERSION, carried back in the return element of getAPIVersion.
        assertEquals("1.0 stand-in", new ReportServer(endPoint, "repsrv").getAPIVersion());

        Exception e = assertThrows(Exception.class,
                                   () -> new ReportServer(endPoint, "other").getJob(1, null));
        // The server's fault string reaches the caller unchanged as the message of the exception
        // that getJob throws.
        assertTrue(e.getMessage().contains("Unknown report server: other"), e.getMessage());
    }

    @Test
    void mainPrintsTheJobAndKillsIt() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        // System.out is swapped only while main runs; the finally puts the console back even if
        // main throws.
        try {
            // The arguments are end point, server name and job id. Job 4 is RUNNING, status 3, and
            // main kills it after printing, as the killJob line and the CANCELED check below show.
            ReportServer.main(new String[] {endPoint, "repsrv", "4"});
        } finally {
            System.setOut(console);
        }

        assertTrue(printed.toString().contains("statusCode value is: 3"), printed.toString());
        assertTrue(printed.toString().contains("killJob response: <?xml"), printed.toString());
        assertEquals(ReportServer.CANCELED,
                     new ReportServer(endPoint, "repsrv").getJob(4, null).getStatusCode());
    }
}
