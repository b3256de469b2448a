/*
 * Stand-in for the Oracle Reports server's web service, which can't be had here. It answers SOAP 1.1
 * POSTs at /reports/rwwebservice on localhost for one server name and the jobs given at its start:
 *
 *   java -cp target/classes stubs.ReportsServer PORT SERVERNAME ID:SECONDS[:ENDCODE] ...
 *
 * Each job is queued when the server starts, is ENQUEUED (1) for its first second, RUNNING (3)
 * after that, and reaches its end code (default FINISHED, 4) SECONDS after the start. killJob
 * turns a job that has not ended CANCELED (7). getJobInfo and killJob answer the job's XML,
 * getAPIVersion this stand-in's version; anything else is a SOAP fault.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import WelneTra.ReportServer;

public class ReportsServer {

    static final String VERSION = "1.0 stand-in";

    private final String serverName;
    private final Map<Integer, QueuedJob> jobs = new HashMap<Integer, QueuedJob>();

    private ReportsServer(String[] args) {
        serverName = args[1];
        long queued = System.currentTimeMillis();
        for (int i = 2; i < args.length; i++) {
            String[] job = args[i].split(":");
            int id = Integer.parseInt(job[0]);
            int endCode = job.length > 2 ? Integer.parseInt(job[2]) : ReportServer.FINISHED;
            jobs.put(id, new QueuedJob(id, queued, queued + 1000L * Integer.parseInt(job[1]), endCode));
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer http = start(args);
        System.out.println("Reports server stand-in " + args[1] + " at http://localhost:" +
                           http.getAddress().getPort() + "/reports/rwwebservice");
    }

    /** Starts serving; PORT 0 takes a free port, which the returned server tells. */
    public static HttpServer start(String[] args) throws IOException {
        final ReportsServer reports = new ReportsServer(args);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                                                                  Integer.parseInt(args[0])), 0);
        http.createContext("/reports/rwwebservice", reports::handle);
        http.start();
        return http;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int httpCode = 200;
        String answer;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Node body = factory.newDocumentBuilder().parse(exchange.getRequestBody())
                .getElementsByTagNameNS("*", "Body").item(0).getFirstChild();
            while (body.getNodeType() != Node.ELEMENT_NODE)
                body = body.getNextSibling();
            String operation = body.getLocalName();
            answer = "<" + operation + "Response><return>" + escape(reply(operation, (Element)body)) +
                "</return></" + operation + "Response>";
        } catch (Exception e) {
            httpCode = 500;
            answer = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" +
                escape(String.valueOf(e.getMessage())) + "</faultstring></soapenv:Fault>";
        }
        byte[] response = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope " +
                            "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" +
                            answer + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(httpCode, response.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response);
        }
    }

    private synchronized String reply(String operation, Element request) throws Exception {
        if (operation.equals("getAPIVersion"))
            return VERSION;
        String server = request.getElementsByTagNameNS("*", "server").item(0).getTextContent();
        if (!server.equals(serverName))
            throw new Exception("Unknown report server: " + server);
        String jobId = request.getElementsByTagNameNS("*", "jobId").item(0).getTextContent();
        QueuedJob job = jobs.get(Integer.valueOf(jobId));
        if (job == null)
            throw new Exception("Unknown job id: " + jobId);
        long now = System.currentTimeMillis();
        if (operation.equals("killJob")) {
            if (job.hasEnded(now))
                throw new Exception("Job " + jobId + " has already ended");
            job.canceled = now;
        } else if (!operation.equals("getJobInfo")) {
            throw new Exception("Unknown operation: " + operation);
        }
        return job.toXml(now, serverName);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static class QueuedJob {
        final int id;
        final long queued;
        final long finishes;
        final int endCode;
        long canceled;

        QueuedJob(int id, long queued, long finishes, int endCode) {
            this.id = id;
            this.queued = queued;
            this.finishes = finishes;
            this.endCode = endCode;
        }

        boolean hasEnded(long now) {
            return canceled != 0 || now >= finishes;
        }

        int code(long now) {
            if (canceled != 0)
                return ReportServer.CANCELED;
            if (now >= finishes)
                return endCode;
            return now < queued + 1000 ? ReportServer.ENQUEUED : ReportServer.RUNNING;
        }

        String toXml(long now, String serverName) {
            int code = code(now);
            SimpleDateFormat time = new SimpleDateFormat("MMM d, y hh:mm:ss a", Locale.ENGLISH);
            // Unlike the Reports server, which reports each job's own values, this stub always
            // names the job report plus its id and gives the JVM's user.name as owner. It also
            // always gives cache and pdf as the destination, and a start time one second after
            // queueing.
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><serverQueues><job id=\"" + id +
                "\" queueType=\"" + (hasEnded(now) ? "past" : "current") + "\"><name>report" + id +
                "</name><type>report</type><status code=\"" + code + "\">" + message(code) +
                "</status><owner>" + escape(System.getProperty("user.name")) + "</owner><server>" +
                escape(serverName) + "</server><destination><desType>cache</desType>" +
                "<desFormat>pdf</desFormat></destination><timingInfo><queued>" +
                time.format(new Date(queued)) + "</queued><started>" + time.format(new Date(queued + 1000)) +
                "</started><finished>" + time.format(new Date(canceled != 0 ? canceled : finishes)) +
                "</finished></timingInfo></job></serverQueues>";
        }

        static String message(int code) {
            switch (code) {
            case ReportServer.ENQUEUED: return "Job is waiting in queue";
            case ReportServer.RUNNING: return "Job is running";
            case ReportServer.FINISHED: return "Finished successfully";
            case ReportServer.TERMINATED_W_ERR: return "Terminated with error";
            case ReportServer.CANCELED: return "Job canceled";
            default: return "Job status " + code;
            }
        }
    }
}
