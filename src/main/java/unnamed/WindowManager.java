/*
 * Manages the app's windows (Models) on one canvas. windowStack orders the open windows from
 * bottom to top, and raiseLayers, sinkLayers and removeLayers keep each window's root, header and
 * command bar widgets as children of rootContainer in matching order. A modal window, once set by
 * tryOpenModal, is kept on top, and key-window requests are ignored while it is open. Key windows
 * are recorded on goBackStack, which goBack walks to reopen the previous window. A render thread
 * redraws the canvas every 200 ms or when woken, unless frozen, and shares the lock object with
 * wakeRenderLoop and pauseRenderLoop.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class WindowManager implements Runnable
{
    /**
     * Created on the first getInstance call.
     */
    public static WindowManager instance = null;
    /**
     * Parent of the layer widgets of every open window; the layer methods keep its child order in
     * step with windowStack.
     */
    public Widget rootContainer;
    /**
     * Set by setKeyWindow, closeWindow and tryOpenModal; null when no window is key.
     */
    public Model keyWindow;
    /**
     * Open windows, bottom first; the last element is the top window and the one that gets
     * activated.
     */
    public Vector windowStack;
    /**
     * The open modal window, or null; tryOpenModal sets it only while it is null.
     */
    public Model modalWindow;
    public MainCanvas canvas;
    /**
     * Deactivated when a window with a TV view is raised, and reactivated by removeLayers when the
     * remaining top window has none.
     */
    public TvView tvView = null;
    private Size bounds;
    /**
     * History of key windows for goBack; setKeyWindow never pushes the same window twice in a row.
     */
    private Stack goBackStack;
    private MIDlet midlet;
    /**
     * paused and suspended are only stored and read through their accessors here.
     */
    private boolean paused;
    private boolean running;
    /**
     * While true the render loop skips drawing but keeps cycling.
     */
    private boolean frozen;
    private boolean suspended;
    /**
     * Milliseconds before the timer thread started by setFrozen lifts a freeze.
     */
    private int freezeTimeout;
    /**
     * Monitor for the render thread's wait, and for wakeRenderLoop and pauseRenderLoop.
     */
    private Object lock;
    
    public WindowManager() {
        this.keyWindow = null;
        this.rootContainer = null;
        this.windowStack = null;
        this.modalWindow = null;
        this.canvas = null;
        this.goBackStack = new Stack();
        this.paused = false;
        this.suspended = false;
        this.frozen = false;
        this.freezeTimeout = 1000;
        this.lock = new Object();
        this.running = false;
        this.rootContainer = new Widget();
        // The size stays zero until setScreenBounds applies the screen rectangle.
        this.rootContainer.setBounds(new Rectangle(0, 0, 0, 0));
        this.rootContainer.setBgColor(-1);
        this.rootContainer.setHighlighted(true);
        this.rootContainer.setActive(true);
        this.windowStack = new Vector();
    }
    
    public static WindowManager getInstance() {
        if (WindowManager.instance == null) {
            WindowManager.instance = new WindowManager();
        }
        return WindowManager.instance;
    }
    
    public void setTvView(final TvView tvView) {
        this.tvView = tvView;
    }
    
    public TvView getTvView() {
        return this.tvView;
    }
    
    /**
     * Moves the window's root, header and command bar to the end of rootContainer's children, in
     * that order. Each is removed first so it appears once: children [X, R, Y] with root R become
     * [X, Y, R]. A window with a TV view first deactivates the shared one.
     */
    private void raiseLayers(final Model model) {
        if (this.tvView != null && model.hasTvView()) {
            Log.log(512L, "Set TV view inactive");
            this.tvView.setActive(false);
        }
        final Vector children = this.rootContainer.getChildren();
        final Widget rootWidget = model.getRootWidget();
        final Widget overlayWidget = model.getHeader();
        final Widget footerWidget = model.getCommandBar();
        if (rootWidget != null) {
            if (children.contains(rootWidget)) {
                children.removeElement(rootWidget);
            }
            children.addElement(rootWidget);
        }
        if (overlayWidget != null) {
            if (children.contains(overlayWidget)) {
                children.removeElement(overlayWidget);
            }
            children.addElement(overlayWidget);
        }
        if (footerWidget != null) {
            if (children.contains(footerWidget)) {
                children.removeElement(footerWidget);
            }
            children.addElement(footerWidget);
        }
    }
    
    /**
     * Mirror of raiseLayers that moves the same widgets to the front, keeping the order root,
     * header, command bar. The insert index grows only for widgets that exist, so with no header
     * the command bar goes to index 1.
     */
    private void sinkLayers(final Model model) {
        final Vector children = this.rootContainer.getChildren();
        final Widget rootWidget = model.getRootWidget();
        final Widget overlayWidget = model.getHeader();
        final Widget footerWidget = model.getCommandBar();
        int at = 0;
        if (rootWidget != null) {
            if (children.contains(rootWidget)) {
                children.removeElement(rootWidget);
            }
            children.insertElementAt(rootWidget, at++);
        }
        if (overlayWidget != null) {
            if (children.contains(overlayWidget)) {
                children.removeElement(overlayWidget);
            }
            children.insertElementAt(overlayWidget, at++);
        }
        if (footerWidget != null) {
            if (children.contains(footerWidget)) {
                children.removeElement(footerWidget);
            }
            children.insertElementAt(footerWidget, at);
        }
    }
    
    /**
     * Removes the window's widgets, then reactivates the TV view if the top window left on
     * windowStack has none. Every caller removes the window from windowStack first, so this check
     * sees the new top.
     */
    private void removeLayers(final Model model) {
        final Vector children = this.rootContainer.getChildren();
        final Widget rootWidget = model.getRootWidget();
        final Widget overlayWidget = model.getHeader();
        final Widget footerWidget = model.getCommandBar();
        if (rootWidget != null && children.contains(rootWidget)) {
            children.removeElement(rootWidget);
        }
        if (overlayWidget != null && children.contains(overlayWidget)) {
            children.removeElement(overlayWidget);
        }
        if (footerWidget != null && children.contains(footerWidget)) {
            children.removeElement(footerWidget);
        }
        if (this.windowStack.size() > 0) {
            final Model topWindow = (Model)this.windowStack.lastElement();
            if (this.tvView != null && !topWindow.hasTvView()) {
                Log.log(512L, "Set TV view active");
                this.tvView.setActive(true);
            }
        }
    }
    
    /**
     * Scans from the top down and returns the first visible window, or null if none is visible.
     */
    private Model findVisibleWindow() {
        for (int i = this.windowStack.size() - 1; i >= 0; --i) {
            final Model model = (Model)this.windowStack.elementAt(i);
            if (model.isVisible()) {
                return model;
            }
        }
        return null;
    }
    
    // Moves the window to the bottom of the window stack.
    public synchronized void showWindow(final Model keyWindow) {
        // A modal window is never sent down.
        if (keyWindow != this.modalWindow) {
            boolean b = false;
            if (this.windowStack.size() > 0 && keyWindow == this.windowStack.lastElement()) {
                b = true;
            }
            if (this.windowStack.contains(keyWindow)) {
                this.windowStack.removeElement(keyWindow);
            }
            if (keyWindow == this.modalWindow) {
                this.modalWindow = null;
            }
            this.windowStack.insertElementAt(keyWindow, 0);
            this.sinkLayers(keyWindow);
            // If the moved window was on top and others remain, the new top is activated: [A, B,
            // C] with C moved becomes [C, A, B], and B is activated.
            if (this.windowStack.size() > 1 && b) {
                ((Model)this.windowStack.lastElement()).activate();
            }
        }
    }
    
    /**
     * b records whether the window was already on top; in that case it is not activated again.
     */
    public synchronized void openWindow(final Model model) {
        boolean b = false;
        if (this.windowStack.size() > 0 && model == this.windowStack.lastElement()) {
            b = true;
        }
        if (model != null && this.windowStack.contains(model)) {
            this.windowStack.removeElement(model);
        }
        this.windowStack.addElement(model);
        if (this.modalWindow != null && model != this.modalWindow) {
            // The modal window always stays on top.
            this.windowStack.removeElement(this.modalWindow);
            this.windowStack.addElement(this.modalWindow);
            // Rendering is frozen while both sets of layers move. The return skips relayout and
            // activation, and the finally block unfreezes.
            this.setFrozen(true);
            try {
                // Raising the modal's layers after the new window's keeps the modal's widgets
                // last.
                this.raiseLayers(model);
                this.raiseLayers(this.modalWindow);
                return;
            }
            finally {
                this.setFrozen(false);
            }
        }
        this.raiseLayers(model);
        model.relayout();
        if (!b) {
            model.activate();
        }
    }
    
    /**
     * Unlike dismissWindow, this sets the new key window directly, without a go-back push, and
     * relays out the closed window.
     */
    public synchronized void closeWindow(final Model model) {
        boolean b = false;
        if (this.windowStack.size() > 0 && model == this.windowStack.lastElement()) {
            b = true;
        }
        if (this.windowStack.contains(model)) {
            this.windowStack.removeElement(model);
        }
        if (model == this.keyWindow) {
            this.keyWindow = this.findVisibleWindow();
            Log.log(536870912L, "set key window: " + this.keyWindow);
        }
        if (model == this.modalWindow) {
            this.modalWindow = null;
        }
        this.removeLayers(model);
        model.relayout();
        // Only closing the top window activates the one below it.
        if (this.windowStack.size() > 0 && b) {
            ((Model)this.windowStack.lastElement()).activate();
        }
    }
    
    /**
     * Like closeWindow, but it picks the new key window through setKeyWindow, so that window lands
     * on goBackStack, and it does no relayout.
     */
    public synchronized void dismissWindow(final Model model) {
        boolean b = false;
        if (this.windowStack.size() > 0 && model == this.windowStack.lastElement()) {
            b = true;
        }
        if (this.windowStack.contains(model)) {
            this.windowStack.removeElement(model);
        }
        if (model == this.keyWindow) {
            this.setKeyWindow(this.findVisibleWindow());
            Log.log(536870912L, "set key window: " + this.keyWindow);
        }
        if (model == this.modalWindow) {
            this.modalWindow = null;
        }
        this.removeLayers(model);
        if (this.windowStack.size() > 0 && b) {
            ((Model)this.windowStack.lastElement()).activate();
        }
    }
    
    public Model getKeyWindow() {
        return this.keyWindow;
    }
    
    public Model getTopWindow() {
        if (this.windowStack.size() > 0) {
            return (Model)this.windowStack.lastElement();
        }
        return null;
    }
    
    /**
     * Ignored while a modal window is open, so the modal keeps the key.
     */
    public synchronized void requestKeyWindow(final Model keyWindow) {
        if (this.modalWindow == null) {
            this.setKeyWindow(keyWindow);
        }
    }
    
    /**
     * Marks the tree for repaint and wakes the render thread so it draws without waiting out its
     * 200 ms.
     */
    public void repaint() {
        this.rootContainer.requestRepaint();
        this.wakeRenderLoop();
    }
    
    /**
     * The running flag, checked under this object's monitor, lets only one render thread start
     * until stop clears it.
     */
    public synchronized void startRenderLoop() {
        if (!this.running) {
            this.running = true;
            new Thread(this).start();
            this.repaint();
        }
    }
    
    /**
     * Each pass notifies one waiter, such as a pauseRenderLoop caller, then waits up to 200 ms or
     * until woken, then redraws unless frozen. The redraw runs while the thread holds the lock.
     */
    public void run() {
        while (this.running) {
            synchronized (this.lock) {
                try {
                    this.lock.notify();
                    this.lock.wait(200L);
                }
                catch (Exception ex) {
                    Log.logException(this, ex);
                }
                if (!this.frozen) {
                    this.canvas.doRedraw();
                }
            }
        }
    }
    
    /**
     * Clears running and wakes the thread so its loop ends without waiting out the 200 ms; one
     * more redraw may run first.
     */
    public void stop() {
        this.running = false;
        this.wakeRenderLoop();
    }
    
    public void wakeRenderLoop() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }
    
    /**
     * Removes a window from anywhere in the stack. It repaints if the window has a header, clears
     * the modal slot, and picks a new key window from the visible ones, or null when the stack is
     * empty. It activates the new top only if the removed window was on top, and removes the
     * layers last.
     */
    public synchronized void removeWindow(final Model model) {
        boolean b = false;
        if (this.windowStack.contains(model)) {
            if (this.windowStack.size() > 0) {
                b = (model == this.windowStack.lastElement());
            }
            this.windowStack.removeElement(model);
        }
        if (model.getHeader() != null) {
            this.rootContainer.requestRepaint();
            this.wakeRenderLoop();
        }
        if (model == this.modalWindow) {
            this.modalWindow = null;
        }
        if (this.windowStack.size() > 0) {
            if (model == this.keyWindow) {
                this.setKeyWindow(this.findVisibleWindow());
            }
            if (b) {
                ((Model)this.windowStack.lastElement()).activate();
            }
        } else if (model == this.keyWindow) {
            this.keyWindow = null;
        }
        this.removeLayers(model);
    }
    
    /**
     * Needs at least two history entries: the current window, which is popped first, and one to
     * return to. [A, W, B], with W a WelcomeWindow, pops B, then W, and shows A. [W, B] pops B and
     * stops at W, which is never shown.
     */
    public synchronized void goBack() {
        if (this.goBackStack.size() < 2) {
            Log.log(276824064L, "Attempting to go back to previous window but there's none.");
            return;
        }
        final Model pop = (Model)this.goBackStack.pop();
        // Skip welcome windows and further entries of the window just left.
        if (this.goBackStack.peek() instanceof WelcomeWindow && this.goBackStack.size() > 1) {
            while ((this.goBackStack.peek() instanceof WelcomeWindow || this.goBackStack.peek() == pop) && this.goBackStack.size() > 1) {
                this.goBackStack.pop();
            }
        }
        if (!(this.goBackStack.peek() instanceof WelcomeWindow)) {
            final Model model = (Model)this.goBackStack.peek();
            Log.log(545259520L, "Showing previous windows: " + model);
            boolean b = false;
            if (this.windowStack.size() > 0 && model == this.windowStack.lastElement()) {
                b = true;
            }
            // The target moves to the top of windowStack but stays on goBackStack, and
            // setKeyWindow does not push it again because it is already on top there.
            if (model != null && this.windowStack.contains(model)) {
                this.windowStack.removeElement(model);
            }
            // Only a window that is already visible becomes key window; setVisible is called after
            // this check.
            if (model.isVisible()) {
                this.setKeyWindow(model);
            }
            model.setActive(true);
            model.setVisible(true);
            Model previousTop = null;
            if (this.windowStack.size() > 0) {
                previousTop = (Model)this.windowStack.lastElement();
            }
            this.windowStack.addElement(model);
            this.raiseLayers(model);
            model.relayout();
            // With a modal open, reopening the modal keeps it on top and activates it instead of
            // the target.
            if (this.modalWindow != null && model != this.modalWindow) {
                this.openWindow(this.modalWindow);
            }
            else if (!b) {
                model.activate();
            }
        }
        else {
            Log.log(276824064L, "Attempting to go back to previous window but there's none.");
        }
    }
    
    /**
     * Always sets the field. It pushes the window on goBackStack unless the window is null, has a
     * SeekPanel as its root, or is already on top of the history.
     */
    private void setKeyWindow(final Model model) {
        this.keyWindow = model;
        Log.log(545259520L, "Set key window: " + this.keyWindow);
        Log.log(545259520L, "Top of go back stack: " + ((this.goBackStack.size() > 0) ? this.goBackStack.peek() : "EMPTY"));
        if (this.keyWindow != null && !(this.keyWindow.getRootWidget() instanceof SeekPanel)) {
            if (this.goBackStack.size() > 0 && this.goBackStack.peek() == model) {
                return;
            }
            this.goBackStack.push(model);
            Log.log(8388608L, "Pushed window " + model + " (containing " + model.getRootWidget() + ") on goto back stack.");
        }
    }
    
    public void initCanvas() {
        this.setCanvas(new MainCanvas(this));
    }
    
    /**
     * Sizes rootContainer to the screen rectangle and shows the canvas if the MIDlet is already
     * known. setMidlet does the same, so the two can be called in either order.
     */
    public void setCanvas(final MainCanvas canvas) {
        this.canvas = canvas;
        this.setScreenBounds(new Size(Layout.SCREEN_RECT.width, Layout.SCREEN_RECT.height));
        this.updateDisplay();
    }
    
    public void setMidlet(final MIDlet midlet) {
        this.midlet = midlet;
        this.updateDisplay();
    }
    
    public void setScreenBounds(final Size size) {
        this.bounds = size;
        this.rootContainer.getBounds().setSize(this.bounds);
    }
    
    public Size getScreenBounds() {
        return new Size(this.bounds);
    }
    
    public Canvas getCanvas() {
        return this.canvas;
    }
    
    public Widget getRootContainer() {
        return this.rootContainer;
    }
    
    /**
     * Returns false and does nothing if a modal is already open. Otherwise the window becomes key
     * window directly, without a go-back push, and opens as the modal.
     */
    public synchronized boolean tryOpenModal(final Model model) {
        if (this.modalWindow == null) {
            this.keyWindow = model;
            this.openWindow(this.modalWindow = model);
            return true;
        }
        return false;
    }
    
    /**
     * Does nothing until both the canvas and the MIDlet are set.
     */
    private void updateDisplay() {
        if (this.canvas != null && this.midlet != null) {
            Display.getDisplay(this.midlet).setCurrent(this.canvas);
        }
    }
    
    /**
     * The notify lets a waiting render thread go on. The caller then blocks on lock with no
     * timeout until another thread notifies it, such as the render thread at the start of its next
     * pass or wakeRenderLoop.
     */
    public void pauseRenderLoop() {
        synchronized (this.lock) {
            try {
                this.lock.notify();
                this.lock.wait();
            }
            catch (Exception ex) {
                Log.logException(this, ex);
            }
        }
    }
    
    public boolean isPaused() {
        return this.paused;
    }
    
    public void setPaused(final boolean paused) {
        this.paused = paused;
    }
    
    /**
     * Removes every occurrence of the window from the history; null is ignored.
     */
    public void removeFromGoBack(final Model model) {
        while (model != null && this.goBackStack.contains(model)) {
            this.goBackStack.removeElement(model);
        }
    }
    
    /**
     * Each call with true starts its own thread that clears the flag after freezeTimeout ms (1000,
     * as set in the constructor), even if the caller never unfreezes.
     */
    public void setFrozen(final boolean frozen) {
        this.frozen = frozen;
        Log.log(545259520L, "Setting freeze to: " + frozen);
        if (this.frozen) {
            // The freeze is lifted automatically after the timeout.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(getFreezeTimeout(WindowManager.this));
                    }
                    catch (InterruptedException ex) {}
                    finally {
                        setFrozenFlag(WindowManager.this, false);
                        Log.log(545259520L, "Freeze timeout, setting freeze to: " + false + " ");
                    }
                }
            }.start();
        }
    }
    
    /**
     * Debug dump of both stacks, each listed from bottom, index 0, to top.
     */
    public String toString() {
        String s = "Window stack:\n";
        for (int i = 0; i < this.windowStack.size(); ++i) {
            s = s + "\t" + i + ": " + this.windowStack.elementAt(i) + "\n";
        }
        String s2 = s + "\nGotoBack stack:\n";
        for (int j = 0; j < this.goBackStack.size(); ++j) {
            s2 = s2 + "\t" + j + ": " + this.goBackStack.elementAt(j) + "\n";
        }
        return s2;
    }
    
    public boolean isSuspended() {
        return this.suspended;
    }
    
    public void setSuspended(final boolean suspended) {
        this.suspended = suspended;
    }
    
    /**
     * Static accessors that let the anonymous freeze thread reach private fields. setFrozenFlag
     * bypasses setFrozen, so it starts no timer and logs nothing.
     */
    public static int getFreezeTimeout(final WindowManager windowManager) {
        return windowManager.freezeTimeout;
    }
    
    public static boolean setFrozenFlag(final WindowManager windowManager, final boolean frozen) {
        return windowManager.frozen = frozen;
    }

    /**
     * Puts the canvas on the display and starts the render loop (once).
     */
    public void showCanvas() {
        this.updateDisplay();
        this.startRenderLoop();
    }
}
