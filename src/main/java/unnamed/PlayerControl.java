package unnamed;

import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The channel strip of the main screen (MainScreen.showPlayer): a carousel of
 * ProgramItem tiles, one for each visible channel or folder of the current
 * folder (FolderSelector), led by a back tile inside a sub folder. -3/-4
 * browse, -5 runs the tile's action (tune, or open the folder), a long digit
 * press makes the channel a favourite. Without a key press for HIDE_DELAY ms
 * the strip closes itself; the timer is cancelled by whoever closes it first
 * (ProgramItem, MainScreen's back command).
 */
public class PlayerControl extends CarouselWidget implements Listener {
    public static final long HIDE_DELAY = 5000;

    public Timer timer = null;

    private MainScreen mainScreen;

    public PlayerControl(MainScreen mainScreen, Point centerOffset) {
        super(null, centerOffset);
        this.mainScreen = mainScreen;
        setBounds(new Rectangle(0, 0, Layout.FOOTER_RECT.width, Layout.FOOTER_RECT.height));
        setPaintable(false);
        ServiceRegistry.getInstance().getAppState().getSettings().getFolderSelector().addObserver(this);
    }

    public String getItemLabel(int index) {
        return ((ProgramItem) items.elementAt(index)).getTitleText();
    }

    /**
     * Rebuilds the tiles from the current folder (the folder of the active
     * content, or the one opened in the strip) and selects the active content.
     */
    public synchronized void onEvent(Observable source) {
        Folder folder = ServiceRegistry.getInstance().getAppState().getSettings().getFolderSelector().getFolder();
        if (folder == null) {
            folder = ServiceRegistry.getInstance().getAppState().getEcdsRoot();
        }
        Folderish active = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent();
        Vector tiles = new Vector();
        int selected = 0;
        if (folder.getFolder() != null) {
            tiles.addElement(ProgramItem.createForAction(folder.getFolder()));
        }
        for (Enumeration e = folder.getVisibleChildren(); e.hasMoreElements();) {
            Folderish child = (Folderish) e.nextElement();
            if (active != null && child.getDepth() == active.getDepth()) {
                selected = tiles.size();
            }
            tiles.addElement(new ProgramItem(this, mainScreen, child));
        }
        selectedIndex = selected;
        setItems(tiles);
        requestRepaint();
    }

    /** Shown (added to the main screen): fill the strip and start the hide timer. */
    public void setActive(boolean flag) {
        super.setActive(flag);
        if (flag) {
            onEvent(null);
            restartTimer();
        }
    }

    public boolean handleKey(KeyEvent event) {
        if (active) {
            restartTimer();
        }
        return super.handleKey(event);
    }

    /** Removes the strip from the main screen. */
    public void close() {
        removeFromParent();
    }

    private synchronized void restartTimer() {
        if (timer != null) {
            timer.cancel();
        }
        final Timer hideTimer = new Timer();
        timer = hideTimer;
        hideTimer.schedule(new TimerTask() {
            public void run() {
                hideTimer.cancel();
                if (timer == hideTimer) {
                    close();
                    mainScreen.layoutChildren();
                }
            }
        }, HIDE_DELAY);
    }
}
