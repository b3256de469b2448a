/*
 * Stand-in for the EWT light-weight container, which can't be had here: a plain light-weight
 * AWT container.
 */
package oracle.ewt.lwAWT;

import java.awt.Container;

public class LWContainer extends Container {
}
