/*
 * A single low-priority worker thread, started when the class is first initialized, loads images
 * for widgets in the background. enqueue shows a loading icon on the widget right away, appends a
 * request to the shared vector and wakes the worker through notify on that vector. The worker
 * takes requests oldest first and loads each name through ResourceManager. It then sets the icon,
 * scaled to the widget's bounds, as the background, or the broken-image icon when nothing loads,
 * and repaints.
 */
package unnamed;

import java.util.Vector;

/**
 * Asynchronous image loader.
 */
public class AsyncLoader {
    /**
     * Shared queue of PendingRequest objects and the monitor the worker waits on; enqueue appends
     * at the end and the worker takes from the front.
     */
    public static Vector pendingRequests = new Vector();
    /**
     * Checked only at the top of each worker iteration, so clearing it while the worker waits on
     * an empty queue has no effect until the worker is next woken.
     */
    public static boolean running = true;

    static { startWorker(); }

    /**
     * Put a request for loading an image into the queue
     * @param name The name of the resource to load
     * @param widget The Widget to be updated when the image is downloaded
     */
    public static void enqueue(final String name, final Widget widget) {
        // A null widget is ignored entirely: nothing is queued and no icon is set.
        if (widget == null) return;
        // The loading icon stays until the worker replaces it; with a null name it is overwritten
        // at once by the broken-image icon below.
        widget.setBackgroundImage(ImageResources.getLoadingIcon());
        if (name != null)
            synchronized (pendingRequests) {
                pendingRequests.addElement(new PendingRequest(name, widget));
                // Wakes the worker if it is blocked in wait on this same vector; notify must run
                // while holding the vector's monitor.
                pendingRequests.notify();
            }
        else
            widget.setBackgroundImage(ImageResources.getBrokenImageIcon());

        // One repaint covers whichever icon was set above.
        widget.requestRepaint();
    }

    /**
     * Creates and starts the worker; an exception while doing so is only logged, after which
     * queued requests are never served.
     */
    private static void startWorker() {
        try {
            Thread t = new Thread() {
                public void run() {
                    PendingRequest request = null;
                    String name = null;
                    Widget widget = null;

                    while (running) {
                        try {
                            // The size is checked again inside the lock before waiting, so a
                            // request added between the first check and taking the lock is not
                            // slept through; continue makes the loop re-read the queue after
                            // waking.
                            if (pendingRequests.size() < 1) {
                                synchronized (pendingRequests) {
                                    if (pendingRequests.size() < 1) pendingRequests.wait();
                                }
                                continue;
                            }
                            request = (PendingRequest)pendingRequests.firstElement();
                            pendingRequests.removeElement(request);
                            widget = request.getWidget();
                            name = request.getName();

                            try {
                                // A null result is treated like a failed load and gives the
                                // broken-image icon.
                                final ResizeEvent ev = ResourceManager.getInstance().loadResource(name);

                                if (ev != null) {
                                    // The image is scaled to the widget's bounds at load time, so
                                    // bounds set after this point do not rescale it.
                                    Rectangle bounds = widget.getBounds();
                                    widget.setBackgroundImage(ShapeFactory.scaleToFit(ev.getIcon(),
                                                                                      bounds.width,
                                                                                      bounds.height));
                                    widget.requestRepaint();
                                } else {
                                    widget.setBackgroundImage(ImageResources.getBrokenImageIcon());
                                    widget.requestRepaint();
                                }
                            } catch (Exception e) {
                                // A failure for one request is logged and shown as a broken image;
                                // the loop then moves on to the next request.
                                Log.logException(this, e);
                                widget.setBackgroundImage(ImageResources.getBrokenImageIcon());
                                widget.requestRepaint();
                           }

                        } catch (Exception e) {
                            // The outer catch keeps the worker loop alive after any other
                            // exception, including an interrupted wait.
                            Log.logException(AsyncLoader.class, e);
                        }
                    }
                }
            };
            // Lowest priority so background loading yields to the UI and other threads.
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        } catch (Exception e) {
            Log.logException(AsyncLoader.class, e);
        }
    }

    /**
     * Pairs a resource name with the widget whose background receives the loaded image.
     */
    private static class PendingRequest {
        public Widget widget = null;
        public String name = null;
        PendingRequest(String name, Widget w) {
        this.name = name;
            widget = w;
        }
        public String getName() { return name; }
        public Widget getWidget() { return widget; }
    }
}
