/*
 * Stand-in for the phone's JSR-135 video player (what Manager.createPlayer(String)
 * returns for a stream locator such as rtsp://host/live/news). It plays nothing and
 * draws nothing: it keeps the JSR-135 state (unrealized, realized, prefetched,
 * started, closed), the media time, the volume and mute of its VolumeControl and
 * the placement of its VideoControl, tells its PlayerListeners, and says on standard
 * output what it was asked ("Player: playing rtsp://..."). The last player created
 * is kept in StandInPlayer.last, so a test can read its locator and state.
 */
package javax.microedition.media;

import java.util.Vector;

import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

import org.microemu.MIDletBridge;

public class StandInPlayer implements Player {

    /** The player Manager.createPlayer(String) created last. */
    public static volatile StandInPlayer last = null;

    private final String locator;
    private int state = UNREALIZED;
    private final Vector listeners = new Vector();

    /** Media time (microseconds) when the player last started or was set. */
    private long position = 0;
    /** System time (ms) of the last start; -1 while not started. */
    private long startedAt = -1;
    private int loopCount = 1;

    private final Volume volume = new Volume();
    private final Video video = new Video();

    StandInPlayer(String locator) {
        this.locator = locator;
        last = this;
    }

    /** The stream this player was asked to play. */
    public String getLocator() {
        return locator;
    }

    public void realize() throws MediaException {
        synchronized (this) {
            checkNotClosed();
            if (state != UNREALIZED) {
                return;
            }
            state = REALIZED;
        }
        say("realized");
    }

    public void prefetch() throws MediaException {
        realize();
        synchronized (this) {
            checkNotClosed();
            if (state != REALIZED) {
                return;
            }
            state = PREFETCHED;
        }
        say("prefetched");
    }

    public void start() throws MediaException {
        prefetch();
        long now;
        synchronized (this) {
            checkNotClosed();
            if (state == STARTED) {
                return;
            }
            state = STARTED;
            startedAt = System.currentTimeMillis();
            now = position;
        }
        say("playing");
        update(PlayerListener.STARTED, new Long(now));
    }

    public void stop() throws MediaException {
        long now;
        synchronized (this) {
            checkNotClosed();
            if (state != STARTED) {
                return;
            }
            position = getMediaTime();
            startedAt = -1;
            state = PREFETCHED;
            now = position;
        }
        say("stopped");
        update(PlayerListener.STOPPED, new Long(now));
    }

    public void deallocate() {
        try {
            stop();
        } catch (MediaException e) {
            // stop() of this player does not fail
        }
        synchronized (this) {
            checkNotClosed();
            if (state != PREFETCHED) {
                return;
            }
            state = REALIZED;
        }
        say("deallocated");
    }

    public void close() {
        synchronized (this) {
            if (state == CLOSED) {
                return;
            }
            state = CLOSED;
            startedAt = -1;
        }
        say("closed");
        update(PlayerListener.CLOSED, null);
        MIDletBridge.removeMediaPlayer(this);
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        checkNotClosed();
        checkRealized();
        position = Math.max(0, now);
        if (startedAt != -1) {
            startedAt = System.currentTimeMillis();
        }
        System.out.println("Player: media time " + (position / 1000000L) + " s of " + locator);
        return position;
    }

    public synchronized long getMediaTime() {
        checkNotClosed();
        if (startedAt == -1) {
            return position;
        }
        return position + (System.currentTimeMillis() - startedAt) * 1000L;
    }

    public synchronized int getState() {
        return state;
    }

    /** A live stream has no known duration. */
    public synchronized long getDuration() {
        checkNotClosed();
        return TIME_UNKNOWN;
    }

    public synchronized String getContentType() {
        checkNotClosed();
        checkRealized();
        return "application/octet-stream";
    }

    public synchronized void setLoopCount(int count) {
        checkNotClosed();
        if (state == STARTED) {
            throw new IllegalStateException("player is started");
        }
        if (count == 0) {
            throw new IllegalArgumentException("loop count 0");
        }
        loopCount = count;
    }

    public void addPlayerListener(PlayerListener listener) {
        checkNotClosed();
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        checkNotClosed();
        listeners.removeElement(listener);
    }

    public synchronized Control[] getControls() {
        checkNotClosed();
        checkRealized();
        return new Control[] {volume, video};
    }

    public synchronized Control getControl(String type) {
        if (type == null) {
            throw new IllegalArgumentException("control type is null");
        }
        checkNotClosed();
        checkRealized();
        if (type.equals("VolumeControl") || type.equals("javax.microedition.media.control.VolumeControl")) {
            return volume;
        }
        if (type.equals("VideoControl") || type.equals("javax.microedition.media.control.VideoControl")) {
            return video;
        }
        return null;
    }

    public String toString() {
        return "StandInPlayer[" + locator + "]";
    }

    private void checkNotClosed() {
        if (state == CLOSED) {
            throw new IllegalStateException("player is closed");
        }
    }

    private void checkRealized() {
        if (state == UNREALIZED) {
            throw new IllegalStateException("player is not realized");
        }
    }

    private void say(String what) {
        System.out.println("Player: " + what + " " + locator);
    }

    /** Tells the listeners, in the order things happened. */
    private void update(String event, Object data) {
        PlayerListener[] list;
        synchronized (listeners) {
            list = new PlayerListener[listeners.size()];
            listeners.copyInto(list);
        }
        for (int i = 0; i < list.length; i++) {
            list[i].playerUpdate(this, event, data);
        }
    }

    /** Volume and mute of the stream. */
    private class Volume implements VolumeControl {
        private int level = 100;
        private boolean muted = false;

        public int setLevel(int newLevel) {
            boolean changed;
            synchronized (this) {
                newLevel = Math.max(0, Math.min(100, newLevel));
                changed = newLevel != level;
                level = newLevel;
            }
            if (changed) {
                System.out.println("Player: volume " + newLevel + " of " + locator);
                update(PlayerListener.VOLUME_CHANGED, this);
            }
            return newLevel;
        }

        public synchronized int getLevel() {
            return level;
        }

        public void setMute(boolean mute) {
            synchronized (this) {
                if (mute == muted) {
                    return;
                }
                muted = mute;
            }
            System.out.println("Player: " + (mute ? "muted " : "unmuted ") + locator);
            update(PlayerListener.VOLUME_CHANGED, this);
        }

        public synchronized boolean isMuted() {
            return muted;
        }
    }

    /** Where the video would be shown; nothing is drawn. */
    private class Video implements VideoControl {
        private int x = 0;
        private int y = 0;
        private boolean visible = false;

        public Object initDisplayMode(int mode, Object arg) {
            System.out.println("Player: video display mode " + mode + " for " + locator);
            return null;
        }

        public synchronized void setDisplayLocation(int newX, int newY) {
            x = newX;
            y = newY;
        }

        public void setVisible(boolean show) {
            synchronized (this) {
                if (show == visible) {
                    return;
                }
                visible = show;
            }
            System.out.println("Player: video " + (show ? "shown at " + x + "," + y : "hidden") + " for " + locator);
        }
    }
}
