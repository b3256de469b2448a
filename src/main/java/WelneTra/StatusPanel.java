package WelneTra;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Panel that polls the report server for one job's status on a background worker and shows it in a
 * text field and an indeterminate progress bar.
 */
class StatusPanel extends JPanel {
  /**
   * Pause in milliseconds between polls; static, so a change through the setter applies to every
   * panel.
   */
  private static int threadSleepInteval = 2000;

  // fields without a modifier are package access, so any class in the package can have access to them.
  JTextField statusField = new JTextField();
  JProgressBar progressBar = new JProgressBar();
  SwingWorker startWorker;
  private SwingWorker cancelWorker;
  JButton startButton, cancelButton;
  private JButton updateButton;
  private Border spaceBelow = BorderFactory.createEmptyBorder(0, 0, 5, 0);
  private String borderTitle = "Report Monitor";
  private boolean debug = false;
  private Status myStatus = null;
  private ReportServer myReportServer = null;
  private Job myJob = null;

  public StatusPanel(Status newMyStatus) {
    try {
      //ensure this statusFrame can be referenced in its Life Cycle.
      myStatus = newMyStatus;

      // assemble the main UI components.
      assembleFrame();

      // Make sure the statusfield is not editable.
      statusField.setEditable(false);

      //create these report server objects within the lifecycle of the statusFrame.
      myReportServer = new ReportServer(myStatus.getEndPoint(), myStatus.getReportServerName());
      // Debug flags come from the Status passed in; an exception anywhere above is only printed,
      // leaving later fields such as myReportServer possibly null.
      setDebug(myStatus.getDebug());
      myReportServer.setDebug(myStatus.getDebug());
    }
    catch (Exception ex) {
      System.out.println(ex.getMessage());
      ex.printStackTrace();
    }
  }

  /**
   * Start disables itself and enables Cancel before the worker starts, so only one poll loop runs
   * from this button at a time.
   */
  ActionListener startListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      startButton.setEnabled(false);
      progressBar.setIndeterminate(true);
      cancelButton.setEnabled(true);
      startWorker = new SwingWorker() {
        public Object construct() {
          return doMonitorWork();
        }
        public void finished() {
          startButton.setEnabled(true);
          cancelButton.setEnabled(false);
          // Shows the string returned by doMonitorWork, such as "Report Monitoring Complete." or
          // one of the exception messages.
          statusField.setText(get().toString());
        }
      };
      startWorker.start();
    }
  };
  
  ActionListener cancelListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      cancelButton.setEnabled(false);
      startButton.setEnabled(true);
      progressBar.setIndeterminate(false);
      killReportJob();
      myStatus.cancelReportError();
      // Interrupting the worker makes the poll loop leave at its next interrupted check or during
      // its sleep. It comes after the frame is disposed above: a dispose the worker had queued on
      // the event thread would never return once this thread disposed the frame.
      startWorker.interrupt();
    }
  };
  
  ActionListener updateListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      write_debug("updateButton pressed");
      try {
        write_debug("updateButton: Check for the report status");
        // One-off poll on the event thread; any failure is only logged when debug is on and the
        // field keeps its old text.
        myJob = myReportServer.getJob(myStatus.getJobId(), myStatus.getAthentication());

        write_debug("updateButton: Getting Status of job.");
        statusField.setText("Status: " + myJob.getStatusCode() + " - " + myJob.getStatusMessage());
      }
      catch (Exception ex) {
        write_debug("Exception in updateListener: " + ex.getMessage());
      }
    }
  };
  
  JButton getStartButton() {
    return startButton;
  }
  
  /**
   * Safe to call from the worker thread because the progress bar change is queued onto the event
   * thread.
   */
  void updateStatus(final int progressValue) {
    // Request the update on the GUI's event thread.
    Runnable doSetProgressBarValue =  new Runnable() {
      public void run() {
        progressBar.setValue(progressValue);
      }
    };
    SwingUtilities.invokeLater(doSetProgressBarValue);
  }
  

  public void updateStatusField(Status newStatus) {
    myStatus = newStatus;
    myReportServer.setEndPoint(myStatus.getEndPoint());
    myReportServer.setReportServerName(myStatus.getReportServerName());
  }
  
  /**
   * Polls until the job reaches a code listed in checkStatusCode or the thread is interrupted,
   * sleeping threadSleepInteval ms between polls.
   */
  Object doMonitorWork() {
    try {
      
      for (;;){
        
        write_debug("doing doMonitorWork...");
        // Interrupted() clears the flag, so this check and the one at the loop end each consume a
        // separate interrupt.
        if (Thread.interrupted()){
          write_debug("Throwing InterruptException.");
          throw new InterruptedException();
        }
        
        write_debug("Check for the report status");
        myJob = myReportServer.getJob(myStatus.getJobId(), myStatus.getAthentication());
        
        write_debug("Getting Status of job.");
        statusField.setText("Status: " + myJob.getStatusCode() + " - " + myJob.getStatusMessage());

        Thread.sleep(threadSleepInteval);

        //if current status is fatal error then stop thread.
        if (checkStatusCode(myJob.getStatusCode()))   {
          write_debug("Stopping thread due to jobcode.");
          startWorker.interrupt();
        }

        // An interrupt that arrives during the sleep throws InterruptedException instead and is
        // caught below.
        if (Thread.interrupted()){
          break;
        }
      }
    }
    catch (InterruptedException ex) {
      updateStatus(0);
      write_debug("Interrupted Exception: " + ex.getMessage());
      return "Interrupted Exception";
    }
    catch (Exception ex) {
      updateStatus(0);
      write_debug("Exception: " + ex.getMessage());
      return "Exception - Interrupted";
    }
    finally
    {
        // Runs on every exit, including cancel and errors, so the document may be shown and the
        // frame is always disposed.
        if (myStatus.isWebShowDocument()){
          myStatus.doWebShowDocument();
        }
        myStatus.disposeStatusFrame();
        progressBar.setIndeterminate(false);
    }
    return "Report Monitoring Complete.";
  }
  
  /**
   * Rebuilds statusField, replacing the one created at declaration; the start and update buttons
   * are built but only the cancel button is placed on the panel.
   */
  private void assembleFrame() {
    // configure the panel border.
    setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), borderTitle));
    
    // create the gui components
    statusField = new JTextField("Getting Report Status", 20);
    statusField.setToolTipText("Current report status");
    startButton = new JButton("Start");
    startButton.addActionListener(startListener);
    startButton.setEnabled(true);
    startButton.setToolTipText("start report monitoring");
    updateButton = new JButton("Update Status");
    updateButton.addActionListener(updateListener);
    updateButton.setEnabled(true);
    updateButton.setToolTipText("update report status");
    cancelButton = new JButton("Cancel Report");
    cancelButton.addActionListener(cancelListener);
    cancelButton.setEnabled(false);
    cancelButton.setToolTipText("cancel current report");
    JComponent buttonBox = new JPanel();
    buttonBox.add(cancelButton);
    
    // set the Layout Manager and add the components to itself.
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(progressBar);
    add(statusField);
    add(buttonBox);
    // modify the components display
    statusField.setAlignmentX(Component.CENTER_ALIGNMENT);
    buttonBox.setBorder(spaceBelow);
    Border pbBorder = progressBar.getBorder();
    progressBar.setBorder(BorderFactory.createCompoundBorder(spaceBelow,pbBorder));

  }

  public void pressStartButton() {
    startButton.doClick();
  }
  
  public void pressCancelButton() {
    cancelButton.doClick();
  }
    
  /**
   * True for the job status codes that end monitoring; for example FINISHED stops the loop,
   * ENQUEUED keeps polling.
   */
  private boolean checkStatusCode(int jobStatusCode) {
    int[] errorCodes = myReportServer.getProblemCodes();
    
    for (int i=0; i < errorCodes.length; i++)
    {
      if ( errorCodes[i] == jobStatusCode ) {
        return true;
      }
    }
    return false;
  }

  public void killReportJob() {
    try {
      myReportServer.killJob(myJob);
    }
    catch (Exception ex) {
      write_debug("Exception while trying to killJob:"+myStatus.getJobId()+" "+ ex.getMessage());
    }
  }

  public void killReportJob(ReportServer reportServer) {
    try {
      reportServer.killJob(myJob);
    }
    catch (Exception ex) {
      write_debug("Exception while trying to killJob:"+myStatus.getJobId()+" "+ ex.getMessage());
    }
  }


  public void setDebug(boolean newDebug) {
    debug = newDebug;
  }
  
  private void write_debug(String str) {
    if ( debug ) {
      System.out.println(str);
    }
  }

  /**
   * Sets the threadSleepInteval.
   * @param threadSleepInteval The threadSleepInteval to set
   */
  public void setThreadSleepInteval(int threadSleepInteval) {
    StatusPanel.threadSleepInteval = threadSleepInteval;
  }

  /**
   * Returns the threadSleepInteval.
   * @return int
   */
  public int getThreadSleepInteval() {
    return threadSleepInteval;
  }

}
