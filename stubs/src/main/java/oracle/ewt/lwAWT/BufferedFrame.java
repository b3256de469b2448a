/*
 * Stand-in for the EWT buffered frame, which can't be had here: a plain AWT Frame.
 */
package oracle.ewt.lwAWT;

import java.awt.Frame;

public class BufferedFrame extends Frame {
}
