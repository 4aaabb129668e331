package unnamed;

import java.util.Vector;

/**
 * Queue of key events that are handled later, on the queue's own thread, by the
 * current key window (e.g. a key press that a closing dialog passes on).
 */
public class CommandQueue extends Thread {
    private Vector events = new Vector();

    /** Queues the event for the key window. */
    public void postEvent(KeyEvent event) {
        synchronized (events) {
            events.addElement(event);
            events.notify();
        }
    }

    public void run() {
        while (true) {
            KeyEvent event = null;
            synchronized (events) {
                while (events.size() == 0) {
                    try {
                        events.wait();
                    } catch (InterruptedException e) {
                        Log.logException(this, e);
                    }
                }
                event = (KeyEvent) events.elementAt(0);
                events.removeElementAt(0);
            }
            try {
                MainCanvas canvas = WindowManager.getInstance().canvas;
                if (canvas != null) {
                    canvas.dispatchKeyEvent(event);
                }
            } catch (Exception e) {
                Log.logException(this, e);
            }
        }
    }
}
