/*
 * A fixed-size window, hidden at first, that holds one StatusPanel for the given Status and
 * forwards button presses and panel refreshes to it. Closing the window only hides it and
 * re-enables the Status container, so the same frame can be shown again.
 */
package WelneTra;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import oracle.ewt.lwAWT.BufferedFrame;

public class StatusFrame extends BufferedFrame {

    private String borderTitle = "Report Status";

    Status currentStatus;

    private final StatusPanel sp1;

    boolean debug = false;

    public StatusFrame(Status newStatus) {

        //set frame closing listener

        addWindowListener(new WindowAdapter() {

                // currentStatus is assigned later in the constructor, which works because a close
                // can only arrive after construction ends.
                public void windowClosing(WindowEvent e) {

                    setVisible(false);
                    currentStatus.setEnabled(true);

                }

            });

        setTitle("Report Progress Monitor");

        //set Status values used globally in the form
        currentStatus = newStatus;
        // Takes the Status debug flag once; later changes arrive through Status.setDebug.
        setDebug(currentStatus.getDebug());

        setBackground(Color.decode("#336699"));
        setForeground(Color.white);

        setSize(getPreferredSize());

        //Create in use Panels
        sp1 = new StatusPanel(currentStatus);


        add(sp1);

        //set GridLayout for frame
        setLayout(new GridLayout(1, 0));

        // A null argument centres the window on the screen.
        setLocationRelativeTo(null);

        setVisible(false);
        super.setResizable(false);
    }

    public void pressStartButton() {
        sp1.pressStartButton();
    }

    public void pressCancelButton() {
        sp1.pressCancelButton();
    }


    /* (non-Javadoc)
 * @see java.awt.Component#getMaximumSize()
 */
    public Dimension getMaximumSize() {
        return new Dimension(750, 300);
    }

    /* (non-Javadoc)
 * @see java.awt.Component#getMinimumSize()
 */
    public Dimension getMinimumSize() {
        return new Dimension(500, 175);
    }

    /* (non-Javadoc)
 * @see java.awt.Component#getPreferredSize()
 */
    public Dimension getPreferredSize() {
        // The constructor sizes the frame from this value, which lies between the minimum and
        // maximum sizes above.
        return new Dimension(550, 175);
    }


    public void updateStatusPanel(Status newParent) {
        sp1.updateStatusField(newParent);
    }

    public int getFrameHeight() {
        return getHeight();
    }

    public int getFrameWidth() {
        return getWidth();
    }

    public void setDebug(boolean value) {
        debug = value;
    }

    private void write_debug(String str) {
        if (debug)
            System.out.println(str);
    }

}
