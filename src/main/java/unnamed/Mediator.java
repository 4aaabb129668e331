package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

import se.melterel.tvclient.RichMediaMIDlet;

/**
 * This class acts as central point for communication between components. It also fulfills the
 * role of Mediator for the views.
 * <p>
 * The mediator contains these responsibilities:
 * <ul>
 * <li>storing of the interactivity controller reference</li>
 * <li>storing of current stream state</li>
 * <li>provide channel screen</li>
 * <li>provide stream screen</li>
 * <li>provide handling fo MTV commands</li>
 * </ul>
 * </p>
 */
public class Mediator implements MessageListener {
    public static final String EXIT_MESSAGE = "CanYouPleaseExit";
    
    /// Interactivity controller instance.
    private InteractivityController interactivityController = null;
    
    /// Content management.
    private ScreenController contentManager = null;
    
    /// Stream controller.
    private StreamController streamController = null;
    
    private MenuHost menuHost = null;
    
    /// Playback managment.
    private History playbackManager = null;
    
    /// Dialog management.
    private Favorites dialogManager = null;
    
    /// Initial screen for TV browsing, home screen.
    public Model homeScreen = null;
    public Model channelsScreen = null;                 ///< Channels screen.
    public Model streamScreen = null;                   ///< Playback screen.
    public RichMediaMIDlet midlet = null;
    
    private CommandQueue commandQueue = new CommandQueue();
    
    /// Favourites screen, the grid of favourite channels.
    public Model favoritesScreen = null;
    /// TV screen, the window the current channel plays in.
    public Model tvScreen = null;
    
    /// Stream state information.
    private boolean streamActive = false;
    /// Main screen state information.
    private boolean mainActive = false;
    
    private boolean ready = false;
    private boolean errorShown = false;
    
    /**
     * Create and instance of mediator.
     */
    public Mediator(RichMediaMIDlet midlet) {
        this.midlet = midlet;

        commandQueue.start();
    }
    
    public void startAsync(final String uri) {
        new StartupThread(this, uri).start();
    }
    
    /**
     * Quit application
     * 
     * @param userQuit Specifies if user initiated quit, or not.
     */
    public void quit(boolean userQuit) {
        Log.log(536870912L, "Quiting...");
        
       if ( userQuit ) {
            if ( streamActive && mainActive ) {
                ServiceRegistry.getInstance().getHttpLoader().fetchDocument(ServiceRegistry.getInstance().getAppState().getSettings().getSlideshowUrl());
            }
            
            midlet.exit();
        } else {
            showExitScreen();
        }
    }
    
    /**
     * Show exit screen to user, then terminate application
     */
    private void showExitScreen() {
        ServiceRegistry.getInstance().getMainController().getInteractivityController().resetContext();
        ServiceRegistry.getInstance().getHttpLoader().fetchDocument("res://exit.xml");
    }
    
    public RichMediaMIDlet getMidlet() {
        return midlet;
    }
    
    /**
     * Handle MTV specification specific commands.
     * 
     * @param event TagEvent to handle.
     */
    public void handleCommand(TagEvent event) {
        Log.log(1L, "**********Processing command in controller: " + (event == null ? null : event.getName()));
        
        if ( event == null )
            return;
        
        String cmd = event.getName();
        if ( cmd != null && cmd.length() > 0) {
            if ( cmd.equals("mtv:closeApp") ) {
                quit(true);
            } else if ( cmd.equals("mtv:browse") || cmd.equals("mtv:download") ) {
                // Open the link on the device.
                try {
                    String url = event.getParam("xlink:href");
                    if ( url != null && url.length() > 0 ) {
                        ServiceRegistry.getInstance().getHttpLoader().cancel();
                        ServiceRegistry.getInstance().getPlayer().stop();
                        
                        midlet.platformRequest(url);
                    }
                } catch(ConnectionNotFoundException e) {
                    Log.logException(this, e);
                }
            }
        }
    }
    
    /**
     * Handle mediator messages.
     */
    public void onMessage(Message event) {
        if ( Mediator.EXIT_MESSAGE == event.getName() ) {
            quit(false);
        }
    }

    /**
     * Get screen for channel browsing.
     * 
     * @return Channels screen.
     */
    public Model getChannelsScreen() {
        if ( channelsScreen != null )
            return channelsScreen;
        
        channelsScreen = contentManager.open("channels");
        return channelsScreen;
    }
    
    /**
     * Get the stream screen instance.
     * 
     * @return Stream screen.
     */
    public Model getStreamScreen(boolean playerView) {
        if ( streamScreen == null )
            streamScreen = streamController.createWindow();
       
        streamController.setActive(playerView);

        return streamScreen;
    }
    
    public ScreenController getContentManager() {
        return contentManager;
    }
    
    public InteractivityController getInteractivityController() {
        return interactivityController;
    }

    public StreamController getStreamController() {
        return streamController;
    }
    
    /**
     * Notify mediator when user has returned to main screen.
     */
    public void onReturnToMainScreen() {
        Log.log(1L, "::::::::::::::::::::::::::::::::::::::::::::::user returned to mainscreen.");

        interactivityController.setInteractivityEnabled(true);
 
        if ( interactivityController.getCurrentWindow() == null )
            interactivityController.showEventWindow();
    }
    
    /**
     * Notify mediator when user have left the main screen.
     */
    public void onLeaveMainScreen() {
        Log.log(1L, "**********************************************user left mainscreen.");

        interactivityController.setInteractivityEnabled(false);
    }
    
    /**
     * Get home screen.
     * 
     * @return Home screen.
     */
    public Model getHomeScreen() {
        return homeScreen;
    }
    
    /**
     * Get the favourites screen, the grid of favourite channels.
     * 
     * @return Screen instance.
     */
    public Model getFavoritesScreen() {
        return favoritesScreen;
    }
    
    /**
     * Get the TV screen, the window the current channel plays in.
     * 
     * @return Window instance.
     */
    public Model getTvScreen() {
        return tvScreen;
    }
    
    public MenuHost getMenuHost() {
        return menuHost;
    }
    
    public Favorites getDialogManager() {
        return dialogManager;
    }
    
    public History getPlaybackManager() {
        return playbackManager;
    }
    
    public void markReady() {
        ready = true;
    }
    
    public void markErrorShown() {
        errorShown = true;
    }

    /**
     * Access methods.
     */
    public static CommandQueue getCommandQueueOf(Mediator controller) {
        return controller.commandQueue;
    }

    public static InteractivityController setInteractivityControllerOf(Mediator controller, InteractivityController interactivityController) {
        controller.interactivityController = interactivityController;
        return interactivityController;
    }

    public static InteractivityController getInteractivityControllerOf(Mediator controller) {
        return controller.interactivityController;
    }

    public static boolean setStreamActiveOf(Mediator controller, boolean streamActive) {
        controller.streamActive = streamActive;
        return streamActive;
    }

    public static boolean isStreamActiveOf(Mediator controller) {
        return controller.streamActive;
    }

    public static MenuHost setMenuHostOf(Mediator controller, MenuHost menuHost) {
        controller.menuHost = menuHost;
        return menuHost;
    }

    public static History setPlaybackManagerOf(Mediator controller, History playbackManager) {
        controller.playbackManager = playbackManager;
        return playbackManager;
    }

    public static Favorites setDialogManagerOf(Mediator controller, Favorites dialogManager) {
        controller.dialogManager = dialogManager;
        return dialogManager;
    }

    public static boolean setMainActiveOf(Mediator controller, boolean mainActive) {
        controller.mainActive = mainActive;
        return mainActive;
    }

    public static boolean isMainActiveOf(Mediator controller) {
        return controller.mainActive;
    }

    public static boolean isReadyOf(Mediator controller) {
        return controller.ready;
    }

    public static boolean isErrorShownOf(Mediator controller) {
        return controller.errorShown;
    }

    public static ScreenController setContentManagerOf(Mediator controller, ScreenController contentManager) {
        controller.contentManager = contentManager;
        return contentManager;
    }

    public static StreamController setStreamControllerOf(Mediator controller, StreamController streamController) {
        controller.streamController = streamController;
        return streamController;
    }
}
