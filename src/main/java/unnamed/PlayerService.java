package unnamed;

import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * The player / TV service. It owns the device player (JSR-135), created with
 * Manager.createPlayer for the stream URL of the content it is asked to play,
 * keeps playback state, volume and mute, places the video and informs its
 * Controller listeners about what happens.
 */
public class PlayerService implements Listener, PlayerListener {

    /** Time a player gets to open and start before it is given up. */
    private static final int START_TIMEOUT_MS = 20000;
    /** Step of rewind / fast forward in microseconds (10 s). */
    private static final long SEEK_STEP_US = 10000000L;

    /** Lock the starter waits on; the Watchdog wakes it on a time-out. */
    public Object lock = new Object();

    private Player player = null;
    /** Number of the current start request; a start that is no longer current gives up. */
    private int request = 0;
    private Folderish content = null;
    private String url = null;
    private Vector controllers = new Vector();
    /** Controllers already told start(). */
    private Vector startedControllers = new Vector();

    private int volume = 50;
    private boolean muted = false;
    private boolean active = false;
    private boolean starting = false;
    private boolean visible = false;
    private boolean fullscreen = false;
    private boolean fullscreenApplied = false;
    private boolean enabled = true;
    private Rectangle videoArea = null;

    private boolean following = false;

    /**
     * Follows the active content once playing has begun: when the user switches
     * to content with another stream while the player is ready, that stream is
     * played. (Not done in a constructor, so the registry may create this service.)
     */
    private void followContent() {
        if (!following) {
            following = true;
            ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().addContentObserver(this);
        }
    }

    // ------------------------------------------------------------ listeners

    public void addListener(Controller controller) {
        synchronized (controllers) {
            if (controller != null && !controllers.contains(controller)) {
                controllers.addElement(controller);
            }
        }
    }

    /** Registers the controller (the service informs every registered controller). */
    public void setController(Controller controller) {
        addListener(controller);
    }

    private Controller[] controllers() {
        synchronized (controllers) {
            Controller[] list = new Controller[controllers.size()];
            controllers.copyInto(list);
            return list;
        }
    }

    private static final int EVT_RESET = 1;
    private static final int EVT_STOP = 2;
    private static final int EVT_ENABLED = 3;
    private static final int EVT_VOLUME = 4;
    private static final int EVT_MUTED = 5;
    private static final int EVT_SEEK = 6;

    private void fire(int event, int value) {
        Controller[] list = controllers();
        for (int i = 0; i < list.length; i++) {
            try {
                switch (event) {
                    case EVT_RESET: list[i].reset(); break;
                    case EVT_STOP: list[i].stop(); break;
                    case EVT_ENABLED: list[i].setEnabled(value != 0); break;
                    case EVT_VOLUME: list[i].setVolume(value); break;
                    case EVT_MUTED: list[i].setMuted(value != 0); break;
                    case EVT_SEEK: list[i].seek(value); break;
                }
            } catch (Exception e) {
                Log.logException(list[i], e);
            }
        }
    }

    // ------------------------------------------------------------ playback

    /**
     * Plays the stream of the given content (its getUrl()). A player that
     * already plays that stream is kept unless restart is true.
     */
    public void play(Folderish c, boolean restart) {
        if (c == null || !enabled) {
            Log.log(536871424L, "Player: nothing to play, or switched off");
            return;
        }
        String streamUrl = c.getUrl();
        if (streamUrl == null || streamUrl.length() == 0) {
            Log.log(536871424L, "Player: no stream for " + c);
            return;
        }
        followContent();
        int id;
        synchronized (this) {
            content = c;
            if (!restart && (player != null || starting) && streamUrl.equals(url)) {
                Log.log(536871424L, "Player: already playing " + streamUrl);
                return;
            }
            closePlayer();
            url = streamUrl;
            starting = true;
            id = request;
        }
        startPlayer(streamUrl, id);
    }

    /** Plays the current content again (after stop()). */
    public void play() {
        Player p = player;
        if (p == null) {
            play(content, true);
        } else {
            resume();
        }
    }

    /** Stops playback and releases the device player. */
    public void stop() {
        release();
        fire(EVT_ENABLED, 0);
        fire(EVT_STOP, 0);
    }

    public void pause() {
        Player p = player;
        if (p == null) {
            return;
        }
        try {
            p.stop();
            DeviceSettings.videoPlaying = false;
            fire(EVT_ENABLED, 0);
        } catch (MediaException e) {
            Log.logException(this, e);
        }
    }

    public void resume() {
        Player p = player;
        if (p == null) {
            return;
        }
        try {
            p.start();
            DeviceSettings.videoPlaying = true;
            fire(EVT_ENABLED, 1);
        } catch (MediaException e) {
            Log.logException(this, e);
        }
    }

    public void rewind() {
        seekBy(-SEEK_STEP_US);
    }

    public void fastForward() {
        seekBy(SEEK_STEP_US);
    }

    private void seekBy(long deltaUs) {
        Player p = player;
        if (p == null) {
            return;
        }
        try {
            long now = p.getMediaTime();
            if (now == Player.TIME_UNKNOWN) {
                return;
            }
            long target = Math.max(0, now + deltaUs);
            long reached = p.setMediaTime(target);
            fire(EVT_SEEK, (int)(reached / 1000000L));
        } catch (MediaException e) {
            Log.logException(this, e);
        }
    }

    /** Closes the player; the next content switch creates a new one. */
    public void restartPlayer() {
        Log.log(536871424L, "Player: restart requested");
        release();
    }

    private void release() {
        synchronized (this) {
            closePlayer();
            starting = false;
            active = false;
        }
        DeviceSettings.videoPlaying = false;
    }

    /** Switching the service off closes the player, switching it on allows playing again. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stop();
        }
    }

    // ------------------------------------------------------------ state

    public Player getPlayer() {
        return player;
    }

    /** True while a player exists for the current content. */
    public boolean isReady() {
        Player p = player;
        return p != null && p.getState() != Player.CLOSED;
    }

    public boolean isPlaying() {
        Player p = player;
        return p != null && p.getState() == Player.STARTED;
    }

    /** True while a player is being opened and started. */
    public boolean isStarting() {
        return starting;
    }

    /** A starting player cannot take a content switch yet. */
    public boolean isLocked() {
        return starting;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getVolume() {
        VolumeControl vc = volumeControl();
        return vc != null ? vc.getLevel() : volume;
    }

    public void setVolume(int level) {
        if (level < 0) level = 0;
        if (level > 100) level = 100;
        volume = level;
        VolumeControl vc = volumeControl();
        if (vc != null) {
            volume = vc.setLevel(level);
        }
        fire(EVT_VOLUME, volume);
    }

    public boolean isMuted() {
        VolumeControl vc = volumeControl();
        return vc != null ? vc.isMuted() : muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        VolumeControl vc = volumeControl();
        if (vc != null) {
            vc.setMute(muted);
        }
        fire(EVT_MUTED, muted ? 1 : 0);
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /**
     * Applies the display mode: the video control is set up when a player starts,
     * so a changed mode closes the player and the next switch opens it again.
     */
    public void apply() {
        if (fullscreen != fullscreenApplied && player != null) {
            restartPlayer();
        }
    }

    // ------------------------------------------------------------ video area

    public boolean isVisible() {
        return visible;
    }

    /** Shows the video in the given area of the screen. */
    public void showTvIn(Rectangle area) {
        videoArea = new Rectangle(area);
        visible = true;
        // a playing TV shown again (e.g. after a menu over it) is active again
        active = active || isPlaying();
        VideoControl vc = videoControl();
        if (vc != null) {
            vc.setDisplayLocation(area.x, area.y);
            vc.setVisible(true);
        }
    }

    public void hideTv() {
        visible = false;
        VideoControl vc = videoControl();
        if (vc != null) {
            vc.setVisible(false);
        }
    }

    /** Shows the video again in the last area. */
    public void show() {
        if (videoArea != null) {
            showTvIn(videoArea);
        } else {
            visible = true;
        }
    }

    /** Hides the video; playback goes on. */
    public void hide() {
        hideTv();
    }

    // ------------------------------------------------------------ events

    /** Content switched while the player runs: play the stream of the new content. */
    public void onEvent(Observable o) {
        if (!(o instanceof ContentSwitcher) || !enabled) {
            return;
        }
        Folderish active = ((ContentSwitcher) o).getActiveContent();
        boolean running;
        String current;
        synchronized (this) {
            running = player != null || starting;
            current = url;
        }
        if (active != null && running
                && active.getUrl() != null && !active.getUrl().equals(current)) {
            play(active, false);
        }
    }

    public void playerUpdate(Player p, String event, Object data) {
        if (p != player) {
            return;
        }
        Log.log(536871424L, "Player event: " + event);
        if (PlayerListener.END_OF_MEDIA.equals(event)) {
            DeviceSettings.videoPlaying = false;
            fire(EVT_ENABLED, 0);
        } else if (PlayerListener.ERROR.equals(event) || PlayerListener.DEVICE_UNAVAILABLE.equals(event)) {
            synchronized (this) {
                closePlayer();
                starting = false;
                active = false;
            }
            DeviceSettings.videoPlaying = false;
            fire(EVT_STOP, 0);
        } else if (PlayerListener.VOLUME_CHANGED.equals(event)) {
            fire(EVT_VOLUME, getVolume());
        }
    }

    // ------------------------------------------------------------ internals

    private VolumeControl volumeControl() {
        Control c = control("VolumeControl");
        return (c instanceof VolumeControl) ? (VolumeControl) c : null;
    }

    private VideoControl videoControl() {
        Control c = control("VideoControl");
        return (c instanceof VideoControl) ? (VideoControl) c : null;
    }

    private Control control(String name) {
        Player p = player;
        if (p == null || p.getState() == Player.UNREALIZED || p.getState() == Player.CLOSED) {
            return null;
        }
        try {
            return p.getControl(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Closes the player and gives up any start still under way. Must be called
     * with this object locked.
     */
    private void closePlayer() {
        request++;
        Player p = player;
        player = null;
        url = null;
        if (p != null) {
            p.removePlayerListener(this);
            p.close();
            Log.log(536871424L, "Player closed");
        }
    }

    /**
     * Opens, realizes, prefetches and starts a player for the URL in a separate
     * thread, and gives up after START_TIMEOUT_MS (Watchdog on lock).
     */
    private void startPlayer(final String streamUrl, final int id) {
        new Thread() {
            public void run() {
                final boolean[] done = new boolean[1];
                final Player[] opened = new Player[1];
                Thread opener = new Thread() {
                    public void run() {
                        Player p = null;
                        try {
                            Log.log(536871424L, "Player: opening " + streamUrl);
                            p = Manager.createPlayer(streamUrl);
                            p.addPlayerListener(PlayerService.this);
                            p.realize();
                            synchronized (PlayerService.this) {
                                if (id != request) {
                                    p.close();      // another stream was asked for meanwhile
                                    p = null;
                                } else {
                                    player = p;
                                }
                            }
                            if (p != null) {
                                fullscreenApplied = fullscreen;
                                try {
                                    DisplayHelper.setupVideoControl();
                                } catch (RuntimeException e) {
                                    Log.logException(PlayerService.this, e);     // no video placement; play anyway
                                }
                                p.prefetch();
                                VolumeControl vc = volumeControl();
                                if (vc != null) {
                                    vc.setLevel(volume);
                                    vc.setMute(muted);
                                }
                                p.start();
                                opened[0] = p;
                            }
                        } catch (Exception e) {
                            Log.logException(PlayerService.this, e);
                            if (p != null && p != player) {
                                p.close();      // created but never kept as the player
                            }
                        } finally {
                            synchronized (lock) {
                                done[0] = true;
                                lock.notifyAll();
                            }
                        }
                    }
                };
                Watchdog watchdog = new Watchdog();
                long deadline = System.currentTimeMillis() + START_TIMEOUT_MS;
                synchronized (lock) {
                    opener.start();
                    watchdog.start(START_TIMEOUT_MS, PlayerService.this);
                    try {
                        // woken by the opener, or by the watchdog on a time-out
                        long left = deadline - System.currentTimeMillis();
                        while (!done[0] && left > 0) {
                            lock.wait(left);
                            left = deadline - System.currentTimeMillis();
                        }
                    } catch (InterruptedException e) {
                        Log.logException(this, e);
                    }
                }
                watchdog.cancel();
                started(streamUrl, id, opened[0]);
            }
        }.start();
    }

    private void started(String streamUrl, int id, Player p) {
        synchronized (this) {
            if (id != request) {
                return;             // superseded by a newer request, or stopped
            }
            starting = false;
            if (p == null) {
                Log.log(536871424L, "Player: could not start " + streamUrl);
                closePlayer();
                active = false;
            } else {
                active = true;
            }
        }
        DeviceSettings.videoPlaying = p != null;
        fireStartOnce();
        if (p == null) {
            fire(EVT_STOP, 0);
            return;
        }
        Log.log(536871424L, "Player: started " + streamUrl);
        fire(EVT_ENABLED, 1);
        fire(EVT_RESET, 0);
    }

    /**
     * Tells each controller once that the player service has started (its first
     * start attempt is over): the TV window takes keys from then on.
     */
    private void fireStartOnce() {
        Controller[] list = controllers();
        for (int i = 0; i < list.length; i++) {
            synchronized (startedControllers) {
                if (startedControllers.contains(list[i])) {
                    continue;
                }
                startedControllers.addElement(list[i]);
            }
            try {
                list[i].start();
            } catch (Exception e) {
                Log.logException(list[i], e);
            }
        }
    }
}
