package unnamed;

import java.util.Vector;

/**
 * The start-up thread of the mediator: loads the translations, creates the player
 * service and the controllers and windows the mediator holds, starts the
 * interactivity, shows the home screen and fetches the URI-Init setup document
 * (whose first user dialog the interactivity controller shows on top).
 */
public class StartupThread extends Thread {
    private final Mediator controller;
    private final String uri;

    public StartupThread(Mediator controller, String uri) {
        this.controller = controller;
        this.uri = uri;
    }

    public void run() {
        try {
            ServiceRegistry registry = ServiceRegistry.getInstance();

            // Translations: the language chosen on the settings screen (the first by default)
            Vector languages = LocaleSupport.createLanguages();
            if (languages.size() > 0) {
                registry.getSession().setLocale((MediaInfo) languages.elementAt(registry.getUserData().getLanguage()));
            }

            // The player service; TV views need it as soon as they are added
            if (registry.getPlayer() == null) {
                registry.setPlayer(new PlayerService());
            }

            // The interactivity controller shows the dialogs pushed on the dialog queue
            InteractivityController interactivityController = new InteractivityController(controller);
            Mediator.setInteractivityControllerOf(controller, interactivityController);
            registry.setInteractivityController(interactivityController);
            Favorites dialogs = registry.getAppState().getFavorites();
            dialogs.addObserver(interactivityController);
            Mediator.setDialogManagerOf(controller, dialogs);

            Mediator.setMenuHostOf(controller, new MenuHost());
            Mediator.setPlaybackManagerOf(controller, new History(controller));
            Mediator.setContentManagerOf(controller, new ScreenController(controller));
            Mediator.setStreamControllerOf(controller, new StreamController(controller));

            // The mediator handles the request to exit
            EventDispatcher.getInstance().addListener(controller, Mediator.EXIT_MESSAGE, null);

            // Windows: the TV window and the home screen (whose TV view is the current one)
            controller.tvScreen = new TvWindowFactory(controller).createTvWindow();
            controller.homeScreen = new MainController(controller).createMainWindow();
            // Its options menu: chat about the channel shown (the composer, DownloadScreen, in
            // the home screen's footer), help on the main screen (JAD Help-Url-Main-Screen) and exit
            final DownloadScreen chat = new DownloadScreen();
            MenuItem chatItem = MenuItem.createBaseItem();
            chatItem.setTextIndex(700);
            chatItem.setListener(new ClickHandler() {
                public void onActivate(Widget widget) {
                    ServiceRegistry.getInstance().getMainController().getMenuHost().stop();
                    chat.createScreen().show();
                }
            });
            controller.homeScreen.setMenuItems(new MenuItem[] {
                    chatItem,
                    MenuItem.createLinkItem(registry.getAppState().getSettings().getEpgUrl()),
                    MenuItem.createExitItem() });

            // The first window
            controller.homeScreen.show();
            Mediator.setMainActiveOf(controller, true);

            // The channel list window
            controller.favoritesScreen = new MainWindow(controller);

            // Interactivity is (re)started whenever the player starts
            InteractivityThread interactivity = registry.getAppState().getInteractivityThread();
            registry.getPlayer().addListener(interactivity);

            // The setup document
            Log.log(536870912L, "Loading setup document: " + uri);
            HttpLoader loader = registry.getHttpLoader();
            if (!loader.fetchDocument(uri)) {
                Log.log(67108864L, "Could not load the setup document: " + uri);
                loader.fetchDocument("res://error_internet_connect.xml");
            }

            // The channel list (the ECDS root, from the setup's ecds location) and the
            // channels' subscription state, which the subscription timer only polls later
            ServerSettings settings = registry.getAppState().getSettings();
            if (settings.getLegacyUrl() != null) {
                loader.fetchDocument(settings.buildExpandUrl(BrowserScreen.ROOT_ID));
            }
            if (settings.getSubscriptionUrl() != null) {
                loader.fetchDocument(settings.getSubscriptionUrl());
            }

            // Polls the server for updates once the setup is known
            interactivity.start();
        } catch (Exception e) {
            Log.logException(this, e);
        }
    }
}
