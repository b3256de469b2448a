/*
 * The three public operations only build the operation's child elements, and call does the rest.
 * It wraps them in an envelope, sets the SOAPAction header to the operation name, POSTs it and
 * parses the reply with a namespace-aware DOM parser. A faultstring anywhere in the reply takes
 * precedence over the HTTP status, so a server fault reaches the caller as its own message rather
 * than as a status line such as HTTP 500.
 */
package WelneTra;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/* Client of the Reports web service: each call is a SOAP 1.1 request
 * posted to the end point URL, and the text of its return element is the result.
 */

public class RWWebServiceStub {

    private static final String SOAP_ENVELOPE =
        "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * Used unchanged by every call and not checked until the first call turns it into a URL and
     * opens a connection.
     */
    private String endPoint;

    public RWWebServiceStub(String endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * Returns the job XML that Job parses.
     */
    public String getJobInfo(Integer jobId, String server,
                             String authId) throws Exception {
        return call("getJobInfo", jobParameters(jobId, server, authId));
    }

    public String killJob(Integer jobId, String server,
                          String authId) throws Exception {
        return call("killJob", jobParameters(jobId, server, authId));
    }

    public String getAPIVersion() throws Exception {
        // Empty parameters give an operation element with no children, written as
        // <getAPIVersion></getAPIVersion>.
        return call("getAPIVersion", "");
    }

    private static String jobParameters(Integer jobId, String server,
                                        String authId) {
        // For example jobId 7, server repsrv and authId null give
        // <jobId>7</jobId><server>repsrv</server><authId></authId>; jobId is written with string
        // concatenation and is not escaped.
        return "<jobId>" + jobId + "</jobId><server>" + escape(server) +
            "</server><authId>" + escape(authId) + "</authId>";
    }

    private static String escape(String text) {
        if (text == null)
            return "";
        // The ampersand is replaced first so that the & of the entities added after it is not
        // escaped a second time; quotes need no escaping in element text.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Posts the request and returns the text of operationResponse/return. A SOAP fault is thrown
     * with its faultstring, any other HTTP error with its status line.
     */
    private String call(String operation,
                        String parameters) throws Exception {

        String request =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<soapenv:Envelope xmlns:soapenv=\"" +
            SOAP_ENVELOPE + "\"><soapenv:Body><" + operation + ">" +
            parameters + "</" + operation +
            "></soapenv:Body></soapenv:Envelope>";

        HttpURLConnection connection =
            (HttpURLConnection)new URL(endPoint).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        // SOAP 1.1 takes SOAPAction as a quoted string; here it is the bare operation name in
        // quotes.
        connection.setRequestProperty("SOAPAction", "\"" + operation + "\"");
        OutputStream out = connection.getOutputStream();
        out.write(request.getBytes("UTF-8"));
        out.close();

        // Reading the status sends the request; an I/O failure here propagates as it is, not as
        // the status-line exception below.
        int httpCode = connection.getResponseCode();
        String httpError =
            "HTTP " + httpCode + " " + connection.getResponseMessage();
        Document response;
        // Below 400 the body comes from getInputStream, which throws for error statuses; from 400
        // up getErrorStream carries the fault envelope a server sends with status 500. If that
        // stream is null or the body is not XML, the parse fails.
        try (InputStream in = httpCode < 400 ? connection.getInputStream() :
                 connection.getErrorStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            response = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            // The parse error itself is dropped, so only the status line, such as HTTP 502 Bad
            // Gateway, reaches the caller.
            throw new Exception(httpError);
        }

        // The * wildcard matches any namespace, so prefixed and unprefixed elements are found
        // alike; only the first faultstring is used.
        NodeList fault = response.getElementsByTagNameNS("*", "faultstring");
        if (fault.getLength() > 0)
            throw new Exception(fault.item(0).getTextContent());
        NodeList result =
            response.getElementsByTagNameNS("*", operation + "Response");
        // An error status with no faultstring ends here, as does a status of 200 whose body lacks
        // the operation's Response element.
        if (httpCode >= 400 || result.getLength() == 0)
            throw new Exception(httpError);
        // Only the first Response element is read, and only the first return element inside it.
        return ((Element)result.item(0)).getElementsByTagNameNS("*",
                                                                "return").item(0).getTextContent();
    }

}
