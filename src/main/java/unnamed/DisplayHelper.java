/*
 * Static display helpers for the MIDlet. setupVideoControl prepares the player's video control
 * before playback. switchCanvas briefly shows a fresh MainCanvas to force the window manager to
 * refresh and repaint. setFullscreen applies the fullscreen flag to the player and then
 * re-switches the channel list to its active content. All of them go through the ServiceRegistry
 * singleton and the MIDlet's Display.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Controllable;
import javax.microedition.media.control.VideoControl;

import se.melterel.tvclient.RichMediaMIDlet;

public class DisplayHelper {
    public static Displayable displayable = null;
    public static Canvas canvas = null;

    /**
     * Returns early, changing nothing, when the registry's player exposes no VideoControl.
     */
    public static void setupVideoControl() {
        VideoControl vctrl = (VideoControl)((Controllable)ServiceRegistry.getInstance().getPlayer().getPlayer())
            .getControl("VideoControl");

        if (vctrl == null)
            return;

        Displayable current = Display.getDisplay(RichMediaMIDlet.getInstance()).getCurrent();
        // Fullscreen and windowed use different display-mode values for initDisplayMode; both
        // render onto the displayable that is current at call time.
        if (ServiceRegistry.getInstance().getPlayer().isFullscreen()) {
            // Full-screen display mode
            vctrl.initDisplayMode(81,
                                  current);
        } else {
            vctrl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,
                                  current);
        }
        // The video is placed at the screen's width and height, the bottom-right corner, and
        // hidden, so it stays out of view until something makes it visible.
        vctrl.setDisplayLocation(Layout.SCREEN_RECT.width, Layout.SCREEN_RECT.height);
        vctrl.setVisible(false);
        Log.log(536871424L, "Pre-start video control setup finished");
    }

    /**
     * Always reports false.
     */
    public static boolean isSupported() {
        return false;
    }

    public static void logEvent(String event, Object data) {
    }

    public static void refreshCanvas() {
        switchCanvas();
    }

    /**
     * Shows a new MainCanvas, then polls every 50 ms, refreshing and repainting each time, until
     * the display reports it current; the previous displayable is then restored and repainted once
     * more. The loop has no timeout, so the caller blocks until the switch is visible. The cast
     * requires the current displayable to be a Canvas.
     */
    public static void switchCanvas() {
        Log.log(65536L, "do canvas switch");

        Canvas tmpCanvas = (Canvas)Display.getDisplay(RichMediaMIDlet.getInstance()).getCurrent();
        MainCanvas newCanvas = new MainCanvas(WindowManager.getInstance());
        WindowManager.getInstance().getRootContainer().refresh();
        WindowManager.getInstance().repaint();
        Display.getDisplay(RichMediaMIDlet.getInstance()).setCurrent(newCanvas);
        while (Display.getDisplay(RichMediaMIDlet.getInstance()).getCurrent() != newCanvas) {
            try {
                WindowManager.getInstance().getRootContainer().refresh();
                WindowManager.getInstance().repaint();
                Thread.sleep(50);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
        Display.getDisplay(RichMediaMIDlet.getInstance()).setCurrent(tmpCanvas);
        WindowManager.getInstance().getRootContainer().refresh();
        WindowManager.getInstance().repaint();
    }

    /**
     * The player is set and applied before the content switch, so the re-switched content sees the
     * new mode; the argument is returned unchanged.
     */
    public static boolean setFullscreen(boolean value) {
        ContentSwitcher cs = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList();
        ServiceRegistry.getInstance().getPlayer().setFullscreen(value);
        ServiceRegistry.getInstance().getPlayer().apply();
        cs.switchContent(cs.getActiveContent(), true);

        if (value) {
            Log.log(536871424L,
                    "Fullscreen enabled");
        } else {
            Log.log(536871424L,
                    "Fullscreen disabled");
        }

        return value;
    }
}
