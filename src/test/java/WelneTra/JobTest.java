/*
 * Checks that Job reads a fixed job document into its getters, including the three timestamps
 * written as text such as Dec 1, 2026 01:05:30 PM. It also checks how update and the constructor
 * treat a document that lacks parts.
 */
package WelneTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

class JobTest {

    /**
     * The finished time 01:05:30 PM is expected back as 13:05:30, so the AM/PM marker must be
     * honoured when the time is read.
     */
    private static final String JOB =
        "<serverQueues><job id=\"7\" queueType=\"past\"><name>sales</name><type>report</type>" +
        "<status code=\"4\">Finished successfully</status><owner>scott</owner><server>repsrv</server>" +
        "<destination><desType>cache</desType><desFormat>pdf</desFormat></destination><timingInfo>" +
        "<queued>Dec 1, 2026 09:15:00 AM</queued><started>Dec 1, 2026 09:15:02 AM</started>" +
        "<finished>Dec 1, 2026 01:05:30 PM</finished></timingInfo></job></serverQueues>";

    @Test
    void readsEveryFieldOfTheJobXml() throws Exception {
        Job job = new Job(JOB, "scott/tiger");
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        assertEquals(7, job.getJobId());
        assertEquals("past", job.getQueueType());
        assertEquals("sales", job.getJobName());
        assertEquals("report", job.getJobType());
        // The code attribute 4 is expected to equal ReportServer.FINISHED.
        assertEquals(ReportServer.FINISHED, job.getStatusCode());
        assertEquals("Finished successfully", job.getStatusMessage());
        assertEquals("scott", job.getOwner());
        assertEquals("repsrv", job.getReportServer());
        assertEquals("cache", job.getDesType());
        assertEquals("pdf", job.getDesFormat());
        assertEquals(time.parse("2026-12-01 09:15:00"), job.getTiQueued());
        assertEquals(time.parse("2026-12-01 09:15:02"), job.getTiStarted());
        assertEquals(time.parse("2026-12-01 13:05:30"), job.getTiFinished());
        // The second constructor argument is returned unchanged by getAuthentication.
        assertEquals("scott/tiger", job.getAuthentication());
    }

    @Test
    void aMissingTimestampFailsTheUpdateAndAnUnreadJobKeepsTheDefaults() {
        // update is expected to throw when the started element is missing. Building a Job from a
        // document with no job element must not throw, and it leaves job id 0 and status UNKNOWN.
        Job job = new Job(JOB, null);
        assertThrows(Exception.class,
                     () -> job.update(JOB.replace("<started>Dec 1, 2026 09:15:02 AM</started>", "")));

        Job unread = new Job("<serverQueues/>", null);
        assertEquals(0, unread.getJobId());
        assertEquals(ReportServer.UNKNOWN, unread.getStatusCode());
    }
}
