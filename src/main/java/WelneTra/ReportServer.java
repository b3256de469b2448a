/*
 * Connects to one report server through a web service stub built from the endpoint URL. It fetches
 * a job's XML description as a Job and sends kill requests for jobs whose status code is in an
 * active list. The server name is stored separately and passed with each call, while changing the
 * endpoint builds a new stub. The command-line entry point fetches one job, tries to kill it and
 * prints its fields.
 */
package WelneTra;

/* Wraps the Reports web service for one report server: reading job
 * information, killing jobs and querying the API version.
 */

public class ReportServer {
    //report job status codes
    public static final int UNKNOWN = 0;
    public static final int ENQUEUED = 1;
    public static final int OPENING = 2;
    public static final int RUNNING = 3;
    public static final int FINISHED = 4;
    public static final int TERMINATED_W_ERR = 5;
    public static final int CRASHED = 6;
    public static final int CANCELED = 7;
    public static final int SERVER_SHUTDOWN = 8;
    public static final int WILL_RETRY = 9;
    public static final int SENDING_OUTPUT = 10;
    public static final int TRANSFERRED = 11;
    public static final int VOID_FINISHED = 12;
    public static final int ERROR_FINISHED = 13;
    public static final int DISTRIBUTE = 14;

    private boolean debug = false;

    private String reportServerName;
    private String endPoint;

    public ReportServer(String endPointValue, String reportServerValue) {
        endPoint = endPointValue;
        reportServerName = reportServerValue;
        // setEndPoint builds a new stub the same way, so later calls go to the new endpoint.
        myReportWS = new RWWebServiceStub(endPoint);
    }


    private RWWebServiceStub myReportWS;

    /**
     * Expects endpoint, server name and job id, with an optional authentication value fourth; the
     * id is parsed outside the try, so a missing or non-numeric argument ends main with an
     * uncaught exception.
     */
    public static void main(String[] args) {

        boolean debugFlag = true;
        String authIdValue = args.length > 3 ? args[3] : null;
        String endPoint = args[0];
        String reportServer = args[1];
        int jobId = Integer.parseInt(args[2]);

        try {

            ReportServer repServer =
                new ReportServer(endPoint, reportServer);
            repServer.setDebug(debugFlag);
            Job currentJob = repServer.getJob(jobId, authIdValue);
            // The printed values are those read before the kill request; the job is not fetched
            // again.
            repServer.killJob(currentJob);


            String[] jobInfo = currentJob.getAllValues();

            for (int i = 0; i < jobInfo.length; i++) {
                System.out.println(jobInfo[i]);
            }

        } catch (Exception e) {
            System.out.println("Error in main:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Wraps the stub result's string form in a Job; only stub failures reach the catch, since the
     * Job constructor handles its own parse errors, and the new Job keeps debug off.
     */
    public Job getJob(int jobId,
                      String authIdValue) throws Exception {

        try {

            return new Job(myReportWS.getJobInfo( new Integer(jobId),
                                                     reportServerName,
                                                     authIdValue).toString(),
                           authIdValue);

        } catch (Exception e) {
            write_debug("Running get job: " + e.getMessage());
            throw new Exception("Running get job: " + e.getMessage());
            
        }


    }


    public void killJob(Job myJob) throws Exception {

        try {
            // only jobs in one of these states are killed
            int[] runningCodes =
            {this.UNKNOWN, this.ENQUEUED, this.OPENING, this.RUNNING,
             this.WILL_RETRY,this.DISTRIBUTE};
            String killJobResponse = null;

            write_debug("Attempting to killJob:" +
                        myJob.getJobId() + " - " +
                        myJob.getStatusCode());

            for (int i = 0; i < runningCodes.length; i++) {

                if (myJob.getStatusCode() == runningCodes[i]) {
                    killJobResponse =
                                myReportWS.killJob(new Integer(myJob.getJobId()),
                                                        getReportServerName(),
                                                        myJob.getAuthentication());

                    write_debug("Command killJob was executed - killJob response: " +
                                killJobResponse);
                }
            }


        } catch (Exception e) {
            write_debug("Error killing job"+ e.getMessage());
            throw new Exception("Error killing job"+ e.getMessage());
        }

    }




    public String getAPIVersion() throws Exception {

        try {

            return myReportWS.getAPIVersion();
        } catch (Exception e) {
            write_debug("Error in getAPIVersion: " + e.getMessage());
            throw new Exception("Error in getAPIVersion: " + e.getMessage());
        }

    }

    private void write_debug(String str) {
        if (debug)
            System.out.println(str);
    }

    public void setDebug(boolean value) {
        this.debug = value;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setReportServerName(String reportServerName) {
        this.reportServerName = reportServerName;
    }

    public String getReportServerName() {
        return reportServerName;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
        myReportWS = new RWWebServiceStub(endPoint);
    }

    public String getEndPoint() {
        return endPoint;
    }

    /**
     * Builds a new array on each call; UNKNOWN appears here and also among the codes killJob acts
     * on.
     */
    public int[] getProblemCodes(){

        int[] problemCodes =
        {this.UNKNOWN, this.FINISHED, this.TERMINATED_W_ERR,
         this.CRASHED, this.CANCELED, this.SERVER_SHUTDOWN,
         this.VOID_FINISHED, this.ERROR_FINISHED};
        return problemCodes;

        }
}
