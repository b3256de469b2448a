/*
 * The two actions Status implements: the cancelled-report notice and frame disposal.
 */
package WelneTra;

public interface StatusListener {
    void cancelReportError();

    void disposeStatusFrame();
}
