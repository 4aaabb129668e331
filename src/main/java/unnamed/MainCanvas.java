package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Main canvas that dispatches key events and redraws queued views.
 */
public class MainCanvas extends GameCanvas {

    public static final String SHOW_NOTIFY = "ShowNotify";
    public static final String HIDE_NOTIFY = "HideNotify";

    private GraphicsWrapper renderer = null;
    private WindowManager controller = null;
    
    public boolean suppressKeys = false;

    public MainCanvas(WindowManager controller) {
        super(false); // do not suppress key events
        this.controller = controller;
        this.setFullScreenMode(true);
        renderer = ShapeFactory.createDrawer();
    }

    /**
     * After a repeat has set suppressKeys, the release only clears the flag. A held key therefore
     * sends one repeat event and no release event. Key 42 takes a screenshot instead of being
     * dispatched.
     */
    public void keyReleased(int keyCode) {
        // only dispatch if not suppressed
        if (!suppressKeys) {
            // while the full-screen overlay is up, a key only hides it
            if (NativeControl.isActive()) {
                NativeControl.setActive(false);
                OverlayManager.hide();
            } else {
                // the star key is not dispatched
                if (keyCode != 42)
                    dispatchKeyEvent(KeyEvent.create(1, keyCode));
                else
                    renderToBuffer();
            }
        } else
            suppressKeys = false;
    }

    public void keyRepeated(int keyCode) {
        // While the overlay is active, repeats keep it shown. Otherwise only the first repeat is
        // dispatched, as type 2, until the key is released.
        if (NativeControl.isActive()) {
            NativeControl.setActive(true);
            OverlayManager.show();
        } else if (!suppressKeys) {
            // set suppress flag
            suppressKeys = true;
            // dispatch the event
            dispatchKeyEvent(KeyEvent.create(2, keyCode));
        }
    }
    
    public void dispatchKeyEvent(KeyEvent event) {
        Model keyWindow = controller.getKeyWindow();
        // The render loop is woken even when no window takes keys.
        if (keyWindow != null)
            keyWindow.handleKey(event);
        controller.wakeRenderLoop();
    }

    public void hideNotify() {
        EventDispatcher.getInstance().notifyListeners(new Message(HIDE_NOTIFY, null, null)); 
    }

    public void showNotify() {
        EventDispatcher.getInstance().notifyListeners(new Message(SHOW_NOTIFY, null, null));
        controller.repaint();
    }

    public void paint(Graphics g) {
        super.paint(g);

        // show a loading text in the TV area while the blackout is on and the display is visible
        if (ServiceRegistry.getInstance().getAppState().getSettings().isBlackout() &&
            ServiceRegistry.getInstance().getPlayer().isVisible()) {
            g.setColor(0x000000);
            Rectangle r = WindowManager.instance.getTvView().getArea();
            g.fillRect(r.x, r.y, r.width, r.height);
            g.setFont(Fonts.smallBold);
            g.setColor(0x2222ff);
            // Vertically centres the text in the TV area: with y 40, height 120 and font height
            // 16, y = 60 + 40 - 8 = 92.
            int y = WindowManager.instance.getTvView().getArea().height / 2 + WindowManager.instance.getTvView().getArea().y - g.getFont().getHeight() / 2;
	        g.drawString(ServiceRegistry.getInstance().getSession().translate(1202), Layout.SCREEN_RECT.width / 2, y, Graphics.HCENTER | Graphics.TOP);	          
        }
    }
    
    /**
     * Paints the whole root container into the screenshot buffer instead of the screen, then saves
     * it.
     */
    public void renderToBuffer() {

        // create buffer
        Screenshot.createScreenshotImage(Layout.SCREEN_RECT.width, Layout.SCREEN_RECT.height);
        Graphics bufferGraphics = Screenshot.getScreenshotGraphics();
        // get renderer
        GraphicsWrapper bufferRenderer = ShapeFactory.createDrawer();
        bufferRenderer.setGraphics(bufferGraphics);

        // render to buffer
        controller.rootContainer.paint(bufferRenderer, new Rectangle(0, 0, bufferRenderer.getClipWidth(), bufferRenderer.getClipHeight()));

        // save the buffer
        Screenshot.saveScreenshot();
    }

    /**
     * Drains the queued views. A null queue means there is nothing to draw.
     */
    public synchronized void doRedraw() {

        // get selected views
        Vector views = controller.rootContainer.drainQueuedChildren();

        Log.log(4096L, "DoRedraw with views: " + ((views == null) ? "null" : Integer.toString(views.size())));

        // break out if nothing to do
        if (views == null)
            return;

        Graphics graphics = this.getGraphics();

        // refresh renderer
        renderer.setGraphics(graphics);

        // clear the tv view until the first tv screen has rendered, doesnt clear the rest of the screen
        if (WindowManager.getInstance().isSuspended()) {
            WindowManager.getInstance().setSuspended(false);
            renderer.setColor(0xFF000000);
            Rectangle bounds = WindowManager.getInstance().getTvView().getBounds();
            renderer.fillRectBox(bounds);
            Log.log(8388608L, "Clearing TV view frame with black: " + bounds);
        }

        // iterate over views
        for (int i = 0; i < views.size(); i++) {

            try {
                Widget view = (Widget)views.elementAt(i);

                Rectangle localClip = view.getBounds();
                if (view.isActive()) {
                    // get the topmost top-level nativeParentView
                    Widget rootView = view.findHostWidget();
                    // The clip is limited to the host widget's bounds.
                    Rectangle globalClip = localClip.intersection(rootView.getBounds());
                    Log.log(4096L, ">Canvas redraw: " + globalClip);

                    ShapeFactory.applyRect(globalClip, renderer);
                    if (!globalClip.isEmpty() && rootView.isActive())
                        rootView.paint(renderer, globalClip);
                    Vector rootViews = controller.rootContainer.getChildren();
                    Widget topLevelView = findRootView(rootView);

                    if (topLevelView != null) {
                        // iterate root views
                        int index = rootViews.indexOf(topLevelView);

                        // sanity check
                        for (int j = index + 1; j < rootViews.size() && index >= 0; j++) {
                            Widget intersectionView = (Widget)rootViews.elementAt(j);
                            Rectangle intersection = intersectionView.getBounds();
                            if (intersection.intersects(globalClip)) {
                                intersectionView.paint(renderer, globalClip.intersection(intersectionView.getBounds()));
                            }
                        }
                    }

                    // flush unless the display is open
                    PlayerService display = ServiceRegistry.getInstance().getPlayer();
                    // While the display is fullscreen nothing is flushed.
                    if (display != null && display.isFullscreen())
                        continue;

                    Widget fullScreenShot = WindowManager.getInstance().getTvView();

                    // need to flush intersection of root view and fullScreenShot
                    if (display != null && fullScreenShot != null && display.isVisible() && !WindowManager.getInstance()
                        .isPaused()) {
                        // Only the parts outside the TV area are flushed, so the picture under it
                        // is not drawn over.
                        Vector vec = globalClip.subtract(fullScreenShot.getArea());
                        for (int k = 0; k < vec.size(); k++) {
                            Rectangle r = (Rectangle)vec.elementAt(k);
                            this.flushGraphics(r.x, r.y, r.width, r.height);
                        }
                    } else {
                        this.flushGraphics(globalClip.x, globalClip.y, globalClip.width, globalClip.height);
                        WindowManager.getInstance().setPaused(false);
                    }
                }
            } catch (Exception e) {
                // A view that fails is logged, and the remaining views are still drawn.
                Log.logException(this, e);
            }
        }

        // clear vector
        views.removeAllElements();

        // keep repainting while the backlight flag is set and no blackout is shown
        if (DeviceSettings.backlightEnabled && !ServiceRegistry.getInstance().getAppState().getSettings().isBlackout())
            this.repaint();
    }

    /**
     * Returns the ancestor directly under rootContainer, or null when the view is not in that
     * tree.
     */
    private Widget findRootView(Widget view) {
        Widget parent = view;
        Widget root = controller.rootContainer;
        // walk up to the child of the root widget
        while (parent != null && parent.getParent() != root)
            parent = parent.getParent();
        return parent;
    }

    /**
     * Shows the given area of the off-screen buffer: asks for a repaint of it (paint draws
     * the buffer) without waiting for it. The render loop calls this while it holds the window
     * manager's lock, which the key and show/hide callbacks take too, so waiting here for the
     * event thread to paint (as MicroEmulator's flushGraphics does) would deadlock.
     */
    public void flushGraphics(int x, int y, int width, int height) {
        repaint(x, y, width, height);
    }
}
