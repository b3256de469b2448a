/*
 * Turns the XML job description string into typed fields. update parses the string into a DOM
 * document, then reads each field through an XPath lookup helper, converting the id and status
 * code to ints and the three timing values to Dates. The document is kept in a field that both
 * lookup helpers read, so parsing has to come first. The helpers return an empty string or null
 * instead of throwing, so a missing value shows up later as a number or date parse failure, which
 * update turns into one generic exception.
 */
package WelneTra;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/* Holds the information of a single report server job, read from
 * the XML job description returned by the report server.
 */

public class Job {

    /**
     * Each expression targets the job element under the serverQueues root; the bracketed forms
     * select elements that carry the named attribute, whose value getXpathAttributeValue then
     * reads.
     */
    private static String jobIdXpath = "/serverQueues/job[@id]";
    private static String queueTypeXpath = "/serverQueues/job[@queueType]";
    private static String jobNameXpath = "/serverQueues/job/name";
    private static String jobTypeXpath = "/serverQueues/job/type";
    private static String statusCodeXpath =
        "/serverQueues/job/status[@code]";
    private static String statusMessageXpath =
        "/serverQueues/job/status[@code]";
    private static String ownerXpath = "/serverQueues/job/owner";
    private static String reportServerXpath = "/serverQueues/job/server";
    private static String desTypeXpath =
        "/serverQueues/job/destination/desType";
    private static String desFormatXpath =
        "/serverQueues/job/destination/desFormat";
    private static String tiQueuedXpath =
        "/serverQueues/job/timingInfo/queued";
    private static String tiStartedXpath =
        "/serverQueues/job/timingInfo/started";
    private static String tiFinishedXpath =
        "/serverQueues/job/timingInfo/finished";

    /**
     * Starts false and can only be changed after construction, so messages from the parse done in
     * the constructor are not printed.
     */
    private boolean debug = false;
    /**
     * The most recently parsed document, which both lookup helpers query; it is null when parsing
     * failed.
     */
    private Document doc;
    /**
     * Sent back with kill requests by ReportServer.killJob.
     */
    private String authentication;

    private int jobId;
    private String queueType;
    private String jobName;
    private String jobType;
    /**
     * Stays 0, the same value as ReportServer.UNKNOWN, when update fails before this field is
     * assigned.
     */
    private int statusCode;
    private String statusMessage;
    private String jobOwner;
    private String reportServer;
    private String desType;
    private String desFormat;
    private Date tiQueued;
    private Date tiStarted;
    private Date tiFinished;

    /**
     * Parse failures are caught and printed here rather than thrown, so a caller always gets an
     * object, possibly holding default field values.
     */
    public Job(String jobStr, String authentication) {

        try {
            this.authentication = authentication;
            update(jobStr);
        } catch (Exception e) {
            write_debug(e.getMessage());
            e.printStackTrace();
        }

    }

    public void update(String xmlDocument) throws Exception {

        try {

            // Must run before any lookup because the helpers read the doc field; passing false
            // turns DTD validation off.
            doc = parseXmlResponse(xmlDocument, false);
            // A missing job element gives a null id string, and Integer.parseInt then throws
            // NumberFormatException, which lands in the catch below.
            jobId = Integer.parseInt(getXpathAttributeValue(jobIdXpath, "id"));
            queueType = getXpathAttributeValue(queueTypeXpath, "queueType");
            jobName = getXpathElementValue(jobNameXpath);
            jobType = getXpathElementValue(jobTypeXpath);
            statusCode =
                    Integer.parseInt(getXpathAttributeValue(statusCodeXpath,
                                                            "code"));
            statusMessage = getXpathElementValue(statusMessageXpath);
            jobOwner = getXpathElementValue(ownerXpath);
            reportServer = getXpathElementValue(reportServerXpath);
            desType = getXpathElementValue(desTypeXpath);
            desFormat = getXpathElementValue(desFormatXpath);
            // An absent or empty timing element yields an empty string, which the date parser
            // rejects, so all three timing values must parse for update to succeed.
            tiQueued = parseReportTimeStamp(getXpathElementValue(tiQueuedXpath));
            tiStarted =
                    parseReportTimeStamp(getXpathElementValue(tiStartedXpath));
            tiFinished =
                    parseReportTimeStamp(getXpathElementValue(tiFinishedXpath));

        } catch (Exception e) {
            // Fields assigned before the failing step keep their new values while later ones keep
            // their old ones, and the cause is printed only when debug is on.
            write_debug(e.getMessage());
            throw new Exception("Error updating job");

        }

    }


    /**
     * Expects an abbreviated month name, day, comma, year and a 12-hour time with an AM/PM marker;
     * month names and the marker are read in the default locale.
     */
    public Date parseReportTimeStamp(String theTimeStamp) throws Exception {
        try {
            DateFormat formatter =
                new SimpleDateFormat("MMM d, y hh:mm:ss a");
            return formatter.parse(theTimeStamp);
        } catch (Exception e) {
            write_debug("Error parsing date: " + e.getMessage());
            throw new Exception("Error parsing date: " + e.getMessage());
        }
    }

 
    /**
     * Returns thirteen labelled strings in field order; Dates print through Date.toString and
     * unset references print as null.
     */
    public String[] getAllValues() {

        String[] temp =
        {"jobId value is: " + this.jobId,
         "queueType value is: " + this.queueType,
         "jobName value is: " + this.jobName,
         "jobType value is: " + this.jobType,
         "statusCode value is: " + this.statusCode,
         "statusMessage value is: " + this.statusMessage,
         "jobOwner value is: " + this.jobOwner,
         "reportServer value is: " + this.reportServer,
         "desType value is: " + this.desType,
         "desFormat value is: " + this.desFormat,
         "tiQueued value is: " + this.tiQueued,
         "tiStarted value is: " + this.tiStarted,
         "tiFinished value is: " + this.tiFinished};

        return temp;
    }

    /**
     * Scans the matched nodes in document order and each node's children left to right, returning
     * the first plain text child found; an empty string comes back when nothing matches, no match
     * has a text child, or the query throws.
     */
    public String getXpathElementValue(String nodePath) {

        NodeList nl;
        Node n;

        try {

            try {

                nl = XPathAPI.selectNodeList(doc, nodePath);

                for (int i = 0; i < nl.getLength(); i++) {
                    n = nl.item(i);

                    if (n != null) {
                        if (n.hasChildNodes()) {
                            // return the first text child of the node
                            Node firstChild = n.getFirstChild();

                            while (firstChild != null) {

                                // CDATA sections, comments and element children have other node
                                // types and are skipped.
                                if (firstChild.getNodeType() ==
                                    Node.TEXT_NODE) {

                                    write_debug("Node value is: " +
                                                firstChild.getNodeValue());
                                    return firstChild.getNodeValue();
                                }

                                firstChild = firstChild.getNextSibling();

                            }

                        }
                    }
                }

                //no return found
                return "";

            } catch (TransformerException e) {
                System.out.println("TransForm Exception:" + e.getMessage());
                e.printStackTrace();
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            e.printStackTrace();
        }

        //reached only when the lookup failed
        return "";

    }

    /**
     * Reads the named attribute of the first matched node only, and returns null when nothing
     * matches or the query throws.
     */
    public String getXpathAttributeValue(String nodePath,
                                         String attributeName) {

        NodeList nl;

        try {

            try {

                nl = XPathAPI.selectNodeList(doc, nodePath);

                // The loop body always returns, so only the first node is ever looked at.
                for (int i = 0; i < nl.getLength(); i++) {
                    Element elem = (Element)nl.item(i);
                    write_debug("Attribute Value[" + attributeName +
                                "] " + elem.getAttribute(attributeName));
                    return elem.getAttribute(attributeName);
                }

                //return ERROR
                return null;

            } catch (TransformerException e) {
                System.out.println("TransForm Exception:" + e.getMessage());

                e.printStackTrace();
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            e.printStackTrace();
        }

        //reached only when the lookup failed
        return null;

    }

    /**
     * Prints the error and returns null for malformed XML, a parser setup failure or an I/O error;
     * update then stores that null document.
     */
    public static Document parseXmlResponse(String xmlInput,
                                            boolean bErrorChecking) {

        try {

            DocumentBuilderFactory documentBuilderFactory =
                DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setValidating(bErrorChecking);
            // do not resolve external entities or external DTDs
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities",
                                              false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities",
                                              false);
            // setFeature throws ParserConfigurationException for a feature name the factory does
            // not recognise, which makes this method return null.
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",
                                              false);

            DocumentBuilder documentBuilder =
                documentBuilderFactory.newDocumentBuilder();
            return documentBuilder.parse(new ByteArrayInputStream(xmlInput.getBytes()));
        } catch (SAXException sxe) {
            System.out.println("SAXException: A parsing error occurred; the xml " +
                               "input is not valid");

            sxe.printStackTrace();
        } catch (ParserConfigurationException pce) {
            System.out.println("Parser Exception: " + pce.getMessage());

            pce.printStackTrace();
        } catch (IOException ioe) {
            System.out.println("IOException: " + ioe.getMessage());

            ioe.printStackTrace();
        }

        return null;
    }


    private void write_debug(String str) {
        if (debug)
            System.out.println(str);
    }

    public void setDebug(boolean value) {
        this.debug = value;
    }


    public boolean getDebug() {
        return debug;
    }

    public int getJobId() {
        return jobId;
    }

    public String getQueueType() {
        return queueType;
    }

    public String getJobName() {
        return jobName;
    }

    public String getJobType() {
        return jobType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getOwner() {
        return jobOwner;
    }

    public String getReportServer() {
        return reportServer;
    }

    public String getDesType() {
        return desType;
    }

    public String getDesFormat() {
        return desFormat;
    }

    public Date getTiQueued() {
        return tiQueued;
    }

    public Date getTiStarted() {
        return tiStarted;
    }

    public Date getTiFinished() {
        return tiFinished;
    }

    public String getAuthentication() {
        return authentication;
    }

}
