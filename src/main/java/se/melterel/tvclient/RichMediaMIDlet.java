/*
 * Sets up the MIDlet, which hands the app to the rest of the client. The constructor configures
 * logging, creates the window manager's canvas and copies optional application properties into the
 * shared ServerSettings. It then installs a NotifyHandler that pauseApp and startApp call with
 * event codes. The first startApp builds a Mediator, registers it as the main controller and
 * starts it with the URI-Init property. Every startApp, including a resume, shows the canvas.
 */
package se.melterel.tvclient;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.ServerSettings;
import unnamed.WindowManager;
import unnamed.DeviceSettings;
import unnamed.Log;
import unnamed.ServiceRegistry;
import unnamed.Mediator;
import unnamed.NotifyHandler;

/**
 * Entry point for the Java MIDlet. Reads the configuration from the
 * application properties and sets up the main canvas.
 */
public class RichMediaMIDlet extends MIDlet {

    public static String clientVersion = "3.4.0.0.0";
    public static String serverClientVersion = "";
    public static String downloadClientUrl = "";

    /**
     * Stays null until the first startApp creates it.
     */
    public Mediator mediator = null;
    /**
     * Set by pauseApp and never cleared in this class, so every startApp after the first pause
     * skips the Mediator setup.
     */
    private boolean paused = false;
    private WindowManager appManager = null;
    /**
     * Assigned in the constructor, so getInstance returns null until the MIDlet has been
     * constructed.
     */
    private static RichMediaMIDlet instance = null;

    public RichMediaMIDlet() {
        super();

        // Runs first, before the registry and window manager are touched.
        configureLogging();
        ServiceRegistry.getInstance();
        instance = this;
        // Get the singleton instance of the WindowManager that holds the canvas
        appManager = WindowManager.getInstance();
        // The manager receives the MIDlet before initCanvas, and startApp later shows the canvas
        // created here.
        appManager.setMidlet(this);
        appManager.initCanvas();

        // Each property below is written into these shared settings only when it is present and
        // non-empty, so an absent property keeps the settings' existing value.
        ServerSettings settings = ServiceRegistry.getInstance().getAppState().getSettings();

        // Copy the optional application properties into the settings
        String forceUserAgent = this.getAppProperty("Force-User-Agent");
        if (null != forceUserAgent && !forceUserAgent.equals("")) {
            settings.setForceUserAgent(forceUserAgent);
        }

        String ninMenu = this.getAppProperty("Nin-Menu");
        if (null != ninMenu && !ninMenu.equals("")) {
            // Integer.parseInt throws NumberFormatException for a non-numeric value such as "two",
            // and that exception leaves the constructor.
            settings.setPageIndex(Integer.parseInt(ninMenu));
        }
        String useEcds = this.getAppProperty("UseECDS");
        // Any non-empty value other than the exact, case-sensitive "false" turns verbose on, so
        // "FALSE" gives true. Unlike the other properties, an absent or empty value still sets
        // verbose to false.
        if (null != useEcds && !useEcds.equals("") && !useEcds.equals("false")) {
            settings.setVerbose(true);
        } else {
            settings.setVerbose(false);
        }
        String interactivityPort = this.getAppProperty("Interactivity-Port");
        if (null != interactivityPort && !interactivityPort.equals("")) {
            settings.setFlutePort(interactivityPort);
        }
        // This is the help url for the main screen
        String helpUrlMainScreen = this.getAppProperty("Help-Url-Main-Screen");
        if (null != helpUrlMainScreen && !helpUrlMainScreen.equals("")) {
            settings.setEpgUrl(helpUrlMainScreen);
        }
        String helpUrlTvScreen = this.getAppProperty("Help-Url-TV-Screen");
        if (null != helpUrlTvScreen && !helpUrlTvScreen.equals("")) {
            settings.setVodUrl(helpUrlTvScreen);
        }
        String tutorialUrl = this.getAppProperty("Tutorial-Url");
        if (null != tutorialUrl && !tutorialUrl.equals("")) {
            settings.setChannelsUrl(tutorialUrl);
        }
        String helpUrlFavorites = this.getAppProperty("Help-Url-Favorites");
        if (null != helpUrlFavorites && !helpUrlFavorites.equals("")) {
            settings.setRecordUrl(helpUrlFavorites);
        }
        String defaultServerTimeout = this.getAppProperty("Default-Server-TimeOut");
        if (null != defaultServerTimeout && !"".equals(defaultServerTimeout)) {
            // The number is passed on unchanged, so "5000" becomes 5000L, and a non-numeric value
            // throws NumberFormatException.
            settings.setCanvasSwitchDelay(Long.parseLong(defaultServerTimeout));
        }
        // This is the about url
        String aboutUrl = this.getAppProperty("About-Url");
        if (null != aboutUrl && !aboutUrl.equals("")) {
            settings.setPvrUrl(aboutUrl);
        }
        String downloadUrl = this.getAppProperty("Download-Url");
        if (null != downloadUrl && !downloadUrl.equals("")) {
            settings.setLoginUrl(downloadUrl);
        }
        String wapUrl = this.getAppProperty("Wap-Url");
        if (null != wapUrl && !wapUrl.equals("")) {
            settings.setDeviceUrl(wapUrl);
        }

        String writeOnTvAfterIncoming = this.getAppProperty("Write-On-TV-After-Incoming");
        if (null != writeOnTvAfterIncoming && !"".equals(writeOnTvAfterIncoming)) {
            settings.setBlackoutDuration(Long.parseLong(writeOnTvAfterIncoming));
        }

        // Tells us if epg is on or off
        String epgActive = this.getAppProperty("EPG-Active");
        // Unlike UseECDS, an absent or empty value leaves the enabled setting untouched.
        if (null != epgActive && !epgActive.equals("")) {
            if (epgActive.equals("false")) {
                settings.setEnabled(false);
            } else {
                // Any value other than "false" counts as true
                settings.setEnabled(true);
            }
        }

        String guideStartFolderFirstContent = this.getAppProperty("GuideStartFolderFirstContent");
        if (null != guideStartFolderFirstContent && !guideStartFolderFirstContent.equals("")) {
            // Uses the same rule: only the exact string "false" clears debug, any other non-empty
            // value sets it.
            if (guideStartFolderFirstContent.equals("false")) {
                settings.setDebug(false);
            } else {
                settings.setDebug(true);
            }
        }

        String timeZone = this.getAppProperty("Time-Zone");
        if (null != timeZone && !timeZone.equals("")) {
            settings.setTimezoneId(timeZone);
        }

        String podSubfolder = this.getAppProperty("Pod-Subfolder");
        if (null != podSubfolder && !podSubfolder.equals("")) {
            settings.setBrand(podSubfolder);
        }
        // Installed last. pauseApp and startApp fetch this handler from the registry.
        ServiceRegistry.getInstance().setNotifyHandler(new NotifyHandler());

    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {

        // Only flushes the loggers. The unconditional flag is not consulted.
        Log.flushLoggers();
    }

    /**
     * Remembers that the MIDlet has been paused, so that a later startApp
     * resumes instead of starting over.
     */
    public void pauseApp() {
        // The flag is set before the notification, so a resume still skips setup even if onEvent
        // throws.
        this.paused = true;
        try {
            // 0: the application has been paused
            ServiceRegistry.getInstance().getNotifyHandler().onEvent(0);
        } catch (Exception e) {
            // The exception is logged and not rethrown, so pausing always completes.
            Log.logException(this, e);
        }
    }

    public void startApp() throws MIDletStateChangeException {

        try {
            // 1: the application has been started or resumed
            ServiceRegistry.getInstance().getNotifyHandler().onEvent(1);
        } catch (Exception e) {
            Log.logException(this, e);
        }
        // Only set up the main canvas on the first start, not on resume
        if (!paused) {
            Display display = Display.getDisplay(this);

            mediator = new Mediator(this);
            ServiceRegistry.getInstance().setMainController(mediator);

            DeviceSettings.keepBacklightOn(display);

            // A missing URI-Init becomes the empty string, so startAsync never gets null.
            String uri = this.getAppProperty("URI-Init") == null ? "" : this.getAppProperty("URI-Init");

            if (this.getAppProperty("Client-Version") != null) {
                // Overwrites the static default "3.4.0.0.0" only when the property exists, even if
                // its value is empty.
                this.clientVersion = this.getAppProperty("Client-Version");
            }
            mediator.startAsync(uri);
        }

        // Runs on the first start and on every resume.
        appManager.showCanvas();

    }

    public void exit() {

        // Attempt to destroy us
        try {
            // The failure is logged instead of rethrown, so notifyDestroyed is still reached.
            this.destroyApp(true);

        } catch (MIDletStateChangeException e) {
            Log.logException(this, e);
        }

        this.notifyDestroyed();
    }

    public GameCanvas getGameCanvas() {
        // The cast throws ClassCastException if the manager's canvas is not a GameCanvas.
        return ((GameCanvas) appManager.getCanvas());
    }

    public static RichMediaMIDlet getInstance() {
        return instance;
    }

    private void configureLogging() {
        String logingStrategy = this.getAppProperty("Logging-Strategy");
        String loggingOrigins = this.getAppProperty("Logging-Origins");
        // Both properties must be non-empty. For example, a strategy with no origins falls back to
        // ("ALL", "").
        if (null == loggingOrigins || loggingOrigins.equals("") || null == logingStrategy || logingStrategy.equals("")) {
            Log.initLogging("ALL", "");
        } else {
            Log.initLogging(logingStrategy, loggingOrigins);
        }

    }
}
