package WelneTra;

import java.net.MalformedURLException;
import java.net.URL;

import oracle.forms.handler.IHandler;
import oracle.forms.properties.ID;
import oracle.forms.ui.CustomEvent;
import oracle.forms.ui.VBean;

/**
 * Forms bean with no UI of its own; it takes settings as properties and builds a fresh Status for
 * each monitoring run.
 */
public class StatusWrapper extends VBean implements StatusWrapperListener {
  
  // these are your input parameters for the class.
  private static final ID SET_END_POINT = ID.registerProperty("SET_END_POINT");
  private static final ID SET_REPORT_SERVER = ID.registerProperty("SET_REPORT_SERVER");
  private static final ID SET_JOB_ID = ID.registerProperty("SET_JOB_ID");
  private static final ID SET_AUTHENTICATION = ID.registerProperty("SET_AUTHENTICATION");
  private static final ID SET_WEB_SHOW_DOCUMENT = ID.registerProperty("SET_WEB_SHOW_DOCUMENT");
  private static final ID SET_FULL_REPORT_URL = ID.registerProperty("SET_FULL_REPORT_URL");
  private static final ID SET_PARTIAL_REPORT_URL = ID.registerProperty("SET_PARTIAL_REPORT_URL");
  private static final ID START_REPORT_MONITOR = ID.registerProperty("START_REPORT_MONITOR");
  private static final ID GET_APPLET_DOMAIN = ID.registerProperty("GET_APPLET_DOMAIN");
  /**
   * Property the form reads after the AppletDomain event is dispatched.
   */
  private static final ID APPLETDOMAINVALUE = ID.registerProperty("AppletDomainValue");

  // these are for your debug calls
  protected static final ID ENABLE_DEBUGGING = ID.registerProperty("ENABLE_DEBUGGING");
  private static final ID WRITE_DEBUG = ID.registerProperty("WRITE_DEBUG");
  
  // these are settings for the events which are fired.
  private static final ID REPORTCANCELERROR = ID.registerProperty("ReportCancelError");
  private static final ID APPLETDOMAIN = ID.registerProperty("AppletDomain");
  private static final ID WEBSHOWDOCUMENTVALUE = ID.registerProperty("WebShowDocumentValue");
  
  private boolean debug = false;

  // need variables for the domain name, protocol and port number.
  // private to this class only. Add access from outside only if required.
  private String protocol = null;
  private String domain = null;
  /**
   * Filled in by parseURL from the applet document URL; stays 80 if parsing fails.
   */
  private int port = 80;
  private String fullReportURL = null;
  private String partialReportURL = null;
  private String endPoint = null;
  private String reportServerName = null;
  /**
   * -1 until SET_JOB_ID is given; a non-numeric value makes parseInt throw out of setProperty.
   */
  private int jobId = -1;
  private String athentication = null;
  private boolean webShowDocument = false;

  // This class is UI-less, but has a Status class which has a UI
  // The Status class is recreated each time the report monitor is started.
  private Status status;

  private IHandler mHandler;

  
  public StatusWrapper() {
    
    write_debug("StatusWrapper: init()");
  }

  public void init(IHandler handler) {
    mHandler = handler;
    super.init(handler);
    // The handler must be stored before parseURL, which reads the applet document base through it.
    parseURL();
  }
  
  public void destroy() {
  }

  /**
   * Every branch is an independent if, but only some return early; unmatched ids fall through to
   * the superclass.
   */
  public boolean setProperty(ID pid, Object value) {

    //get EndPoint
    if ( pid == SET_END_POINT ) {
      write_debug("SET_END_POINT set called.");
      if (value != null && value.toString().length() != 0) {
        endPoint = value.toString();
        write_debug("SET_END_POINT value: " + endPoint);
      }
    }

    //get ReportServerName
    if ( pid == SET_REPORT_SERVER ) {
      write_debug("SET_REPORT_SERVER set called.");
      if (value != null && value.toString().length() != 0) {
        reportServerName = value.toString();
        write_debug("SET_REPORT_SERVER value: " + reportServerName);
      }
    }
    
    //get jobID
    if ( pid == SET_JOB_ID ) {
      write_debug("SET_JOB_ID set called.");
      if (value != null && value.toString().length() != 0) {
        jobId = Integer.parseInt(value.toString());
        write_debug("SET_JOB_ID value: " + jobId);
      }
    }

    //get web show document flag
    if ( pid == SET_WEB_SHOW_DOCUMENT ) {
      write_debug("SET_WEB_SHOW_DOCUMENT set called.");
      if (value != null && value.toString().length() != 0) {
        // Any non-empty value other than TRUE, in any case, sets the flag false; null or empty
        // leaves it unchanged.
        if ( value.toString().equalsIgnoreCase("TRUE")) {   // make sure the value goes in as a true value.
          write_debug("SET_WEB_SHOW_DOCUMENT value: " + value);
          webShowDocument=true;
        }
        else
        {
          write_debug("SET_WEB_SHOW_DOCUMENT value: " + value);
          webShowDocument=false;
        }
      }
    }

    //get full report URL
    if ( pid == SET_FULL_REPORT_URL ) {
      write_debug("SET_FULL_REPORT_URL set called.");
      if (value != null && value.toString().length() != 0) {
        write_debug("SET_FULL_REPORT_URL value: " + value);
        fullReportURL = value.toString();
        // The full and partial URLs exclude each other; setting one clears the other so
        // returnWebShowDocument picks exactly one branch.
        partialReportURL = null;
      }
    }

    //get partial report URL
    if ( pid == SET_PARTIAL_REPORT_URL ) {
      write_debug("SET_PARTIAL_REPORT_URL set called.");
      if (value != null && value.toString().length() != 0) {
        write_debug("SET_PARTIAL_REPORT_URL value: " + value);
        partialReportURL = value.toString();
        fullReportURL = null;
      }
    }
    
    //get Athentication string.
    if ( pid == SET_AUTHENTICATION) {
      write_debug("SET_AUTHENTICATION set called.");
      // Unlike the other settings an empty string is accepted here.
      if (value != null) {
        athentication = value.toString();
        write_debug("SET_AUTHENTICATION value received.");
      }
    }

    //start the report monitor.
    if ( pid == START_REPORT_MONITOR) {
      write_debug("START_REPORT_MONITOR set called.");
      if (value != null && value.toString().length() != 0 ) {
        // only execute if TRUE value is received.
        if ( ((String)value).equalsIgnoreCase("TRUE") ) {
          write_debug("checkStatusCode is good so statusFrame will show.");
          //create a new statusFrame to ensure it is available after reuse
          assembleStatusWrapper();
          
          //show the statusFrame.
          status.showStatusFrame(false);
          status.showStatusFrame(true);
          
          //press the start button to reset all the statusframe settings and start button settings.
          status.pressStartButton();
          
          write_debug("START_REPORT_MONITOR value: " + value.toString());
        }
      }
    }
  
    //get Domain Name this applet is sitting on.
    if ( pid == GET_APPLET_DOMAIN ) {
      write_debug("GET_APPLET_DOMAIN set called");
      if (value != null) {
        returnAppletDomain();
        return true;
      } else {
        return false;
      }
    }
  
    //switch debug output on or off.
    if (pid == ENABLE_DEBUGGING) {
      
      if (value != null && value.toString().length() != 0) {
        // Values other than TRUE or FALSE leave debug as it was.
        if ("TRUE".equalsIgnoreCase(value.toString())) {
          debug = true;
          write_debug("Setting debug: true.");
        } else if ("FALSE".equalsIgnoreCase(value.toString())) {
          write_debug("Setting debug: false.");
          debug = false;
        }
      }  else {
        write_debug("Call to ENABLE_DEBUGGING does not have a valid argument.");
      }

      return true;
    }

    if (pid == WRITE_DEBUG) {
      if (value != null) {
        System.out.println("WRITE_DEBUG: " + value.toString());
      }
      return true;
    }

    return super.setProperty(pid, value);
  }

  public void reportCancelError(StatusEvent cwe) {
    write_debug("Dispatching Event REPORTCANCELERROR");
    CustomEvent ce = new CustomEvent(mHandler, REPORTCANCELERROR);
    dispatchCustomEvent(ce);
    
    // remove the elements from the StatusFrame
    status.setStatusFrameVisibility(false);
    status.disposeStatusFrame();
  }
  
  
  public void returnAppletDomain() {
    write_debug("Dispatching Event APPLETDOMAIN");
    String FullAppletDomain = protocol + "://" + domain;
    write_debug("AppletDomain: " + FullAppletDomain);
    
    //try to set the Property to the value obtained.
    try {
      // A failure setting the value is ignored and the event is still dispatched.
      mHandler.setProperty(APPLETDOMAINVALUE, FullAppletDomain);
    }
    catch (Exception ex) {
    }
    
    CustomEvent ce = new CustomEvent(mHandler, APPLETDOMAIN);
    dispatchCustomEvent(ce);
  }

  public void returnWebShowDocument(StatusEvent cwe) {
    write_debug("Dispatching Event WEBSHOWDOCUMENTVALUE");
    
    try {
      
      // set property webshowdocument to true so the form can see the call has been made.
      mHandler.setProperty(WEBSHOWDOCUMENTVALUE, "TRUE");

      // execute webshowdocument.
      if (fullReportURL != null && partialReportURL == null ) {
        write_debug("Executing full report showdocument: "+fullReportURL);
        mHandler.getApplet().getAppletContext().showDocument(new URL(fullReportURL), "_blank");
      }
      else if (partialReportURL != null && fullReportURL == null) {
        // now construct the reporturl.
        String reportURL = protocol+"://"+domain+":"+port+partialReportURL+jobId;
        if (reportServerName != null)
        {
          reportURL = reportURL + "?server="+reportServerName;
        }
        write_debug("Executing partial report showdocument: "+reportURL);
        mHandler.getApplet().getAppletContext().showDocument(new URL(reportURL), "_blank");
      }
      else if (partialReportURL != null && fullReportURL != null) {
        throw new Exception("value of fullReportURL or partialReportURL both can not be specified.");
      }
    }
    catch (Exception ex) {
      write_debug("Exception dispatching WEBSHOWDOCUMENTVALUE event.");
    }
    
    // Dispatched even after an exception or when neither URL is set.
    CustomEvent ce = new CustomEvent(mHandler, WEBSHOWDOCUMENTVALUE);
    dispatchCustomEvent(ce);
  }

  private boolean checkStatusCode(int jobStatusCode) {
    int[] errorCodes = {ReportServer.UNKNOWN, ReportServer.FINISHED, ReportServer.TERMINATED_W_ERR,
                        ReportServer.CRASHED, ReportServer.CANCELED, ReportServer.SERVER_SHUTDOWN,
                        ReportServer.VOID_FINISHED, ReportServer.ERROR_FINISHED};

    for (int i=0; i < errorCodes.length; i++)
    {
      if ( errorCodes[i] == jobStatusCode ) {
        return true;
      }
    }
    return false;
  }


  private void assembleStatusWrapper() {
  
    // drop the previous run's Status so they do not pile up in this bean.
    if (status != null) {
      remove(status);
    }

    // create the status frame.
    status = new Status(endPoint, reportServerName, jobId, athentication);
		
    //make the statusFrame initially invisible
    status.setVisible(false);
    
		
		//make the statusFrame initially enabled
		status.setEnabled(true);
    
    //Ensure the StatusWrapper is monitoring the StatusFrame
    status.addStatusWrapperListener(this);

    // set whether to show the document
    status.setWebShowDocument(webShowDocument);

    //set the debug setting
    status.setDebug(debug);

    // add the statusFrame to the StatusWrapper class.
    add(status);


  }

  /**
   * The port defaults to 443 for https and 80 for http when the URL has none; any other protocol
   * leaves the previous values and is only logged.
   */
  private void parseURL() {
    try {

      write_debug("Applet URL: " + mHandler.getApplet().getDocumentBase().toString());
      URL myURL = new URL(mHandler.getApplet().getDocumentBase().toString());
      protocol = myURL.getProtocol();
      domain = myURL.getHost();
      
      if ( protocol.equalsIgnoreCase("https") ) {
            write_debug("SSL port detected - current protocol: "+ protocol);
            if (myURL.getPort() == -1) {
              port = 443;
            }
            else
            {
              port = myURL.getPort();
            }
      }
      else if ( protocol.equalsIgnoreCase("http") ) { 
          if (myURL.getPort() == -1) {
              port = 80;
          }
          else
          {
              port = myURL.getPort();
          }
      }
      else  {
          throw new Exception("Unsupported Protocol: " + protocol);
      }
    }
    catch (MalformedURLException ex) {
      write_debug("MFURL Exception: " + ex.getMessage());
    }
    catch (Exception ex) {
      write_debug("Exception in parseURL: " + ex.getMessage());
    }
  }

    private void write_debug(String str) {
      if ( debug ) {
        System.out.println(str);
      }
    }


}
