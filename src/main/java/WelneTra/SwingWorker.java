package WelneTra;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own; when it returns, finished() runs on the event thread
 * and get() gives the value construct() returned.
 */
public abstract class SwingWorker {

    /**
     * Written on the worker thread; get() reads it only after join, which makes the write visible.
     */
    private Object value;

    private final Thread thread = new Thread(new Runnable() {
            public void run() {
                value = construct();
                SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            finished();
                        }
                    });
            }
        });

    /**
     * The work; runs on the worker thread.
     */
    public abstract Object construct();

    /**
     * Runs on the event thread after construct returns.
     */
    public void finished() {
    }

    /**
     * Waits for construct to return and gives its value. An interrupt while waiting is kept for
     * the caller.
     */
    public Object get() {
        boolean interrupted = false;
        // join is repeated after an interrupt until the thread has ended. Before start() the
        // thread is not alive, so get() returns null at once.
        while (thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted)
            Thread.currentThread().interrupt();
        return value;
    }

    public void start() {
        thread.start();
    }

    /**
     * This only sets the worker's interrupt flag, and construct() has to check it to stop.
     */
    public void interrupt() {
        thread.interrupt();
    }

}
