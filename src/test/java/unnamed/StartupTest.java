package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import se.melterel.tvclient.RichMediaMIDlet;

/**
 * Start-up: the MIDlet started from the JAD as MicroEmulator starts it, against the stand-in
 * server; the keys on the home screen, its two menus, leaving and pause / resume.
 */
public class StartupTest {

    @BeforeClass
    public static void ownHome() throws Exception {
        // a home of its own, so the record stores start empty
        System.setProperty("user.home", Files.createTempDirectory("startup").toString());
    }

    /** Starts the MIDlet afresh: the one a test before started is ended and its singletons dropped. */
    static void start(String... properties) throws Exception {
        if (RichMediaMIDlet.getInstance() != null) {
            RichMediaMIDlet.getInstance().exit();
            WindowManager.instance = null;
            EventDispatcher.instance = null;
            Field registry = ServiceRegistry.class.getDeclaredField("instance");
            registry.setAccessible(true);
            registry.set(null, null);
        }
        Emulator.startMidlet(properties);
    }

    static Model home() {
        return ServiceRegistry.getInstance().getMainController().getHomeScreen();
    }

    static boolean homeIsKeyWindow() {
        return Emulator.waitFor(() -> Emulator.keyWindow() != null && Emulator.keyWindow() == home(), 15000);
    }

    static boolean channelsLoaded() {
        return Emulator.waitFor(() -> ServiceRegistry.getInstance().getAppState().getEcdsRoot().findById(101) != null, 15000);
    }

    /** The texts shown by the widget and those under it. */
    static String texts(Widget widget) {
        StringBuffer all = new StringBuffer();
        if (widget instanceof LineLabel) {
            all.append(((LineLabel) widget).getText()).append('\n');
        } else if (widget instanceof Param) {
            all.append(((Param) widget).getText()).append('\n');
        }
        Vector children = widget.getChildren();
        for (int i = 0; i < children.size(); i++) {
            all.append(texts((Widget) children.elementAt(i)));
        }
        return all.toString();
    }

    @Test
    public void startsToTheHomeScreenWithTheSetupDocumentAndTheJadProperties() throws Exception {
        start("Force-User-Agent: TestAgent/1.0", "Time-Zone: GMT-03:30");
        assertTrue(homeIsKeyWindow());
        String base = "http://127.0.0.1:" + Emulator.port;
        ServerSettings settings = ServiceRegistry.getInstance().getAppState().getSettings();
        assertTrue(Emulator.waitFor(() -> settings.getTcpServer() != null, 10000));
        // <setup> of start.xml
        assertEquals(base + "/ecds", settings.getLegacyUrl());
        assertEquals(base + "/vod", settings.getFolderBaseUrl());
        assertEquals(base + "/subscription.xml", settings.getSubscriptionUrl());
        assertEquals(base + "/subscribe", settings.getSubscribeUrl());
        assertEquals(base + "/unsubscribe", settings.getUnsubscribeUrl());
        assertEquals(base + "/slideshow.xml", settings.getSlideshowUrl());
        assertEquals(base + "/interactivity.xml", settings.getTcpServer());
        // JAD properties
        assertEquals("TestAgent/1.0", settings.getForceUserAgent());
        assertEquals("GMT-03:30", settings.getTimezoneId());
        assertEquals(base + "/help/main.xml", settings.getEpgUrl());
        assertEquals(base + "/help/favorites.xml", settings.getRecordUrl());
        assertEquals(base + "/help/tv.xml", settings.getVodUrl());
        // the home screen's soft keys, in the language file's words
        CommandBar bar = home().getCommandBar();
        assertEquals("Servicios", ServiceRegistry.getInstance().getSession().translate(bar.rightLabel.textIndex));
        // its text, right-aligned, ends within the screen and is not cut
        Control right = bar.rightLabel;
        assertTrue(right.bounds.x + right.bounds.width - right.padding <= Layout.SCREEN_RECT.width);
        assertTrue(right.font.stringWidth("Servicios") <= right.bounds.width - 2 * right.padding);
        assertTrue(Emulator.serverLog().contains("GET /start.xml"));
    }

    @Test
    public void theSoftKeysOpenTheServiceAndOptionsMenusAndTheArrowsMoveInThem() throws Exception {
        start();
        assertTrue(homeIsKeyWindow());

        Emulator.press(-7); // right soft key: the service menu
        assertTrue(Emulator.waitFor(() -> Emulator.keyWindow().getRootWidget() instanceof CarouselWidget, 5000));
        CarouselWidget services = (CarouselWidget) Emulator.keyWindow().getRootWidget();
        assertEquals(202, ((EventMenuItem) services.items.elementAt(services.selectedIndex)).getIndex()); // TV
        Emulator.press(-4);
        assertEquals(201, ((EventMenuItem) services.items.elementAt(services.selectedIndex)).getIndex()); // On-Demand
        Emulator.press(-5); // select: the On-Demand browser
        assertTrue(Emulator.waitFor(() -> Emulator.keyWindow().getRootWidget() instanceof BrowserScreen, 5000));
        Emulator.press(-6); // left soft key: back
        assertTrue(homeIsKeyWindow());

        Emulator.press(-6); // left soft key: the options menu
        assertTrue(Emulator.waitFor(() -> Emulator.keyWindow() instanceof OptionsScreen, 5000));
        OptionsScreen menu = (OptionsScreen) Emulator.keyWindow();
        MenuItem withSubMenu = MenuItem.createBaseItem();
        withSubMenu.setSubItems(new MenuItem[] {MenuItem.createExitItem()});
        menu.loadOptions(new MenuItem[] {withSubMenu});
        Emulator.press(-4); // Right opens the sub menu, Left closes it: only the menu is left
        Emulator.press(-3);
        assertEquals(1, menu.getRootWidget().getChildren().size());
        Emulator.press(-7); // right soft key: close
        assertTrue(homeIsKeyWindow());
    }

    @Test
    public void exitFromTheOptionsMenuAsksAndEndsTheMidletWithYes() throws Exception {
        start();
        RichMediaMIDlet midlet = RichMediaMIDlet.getInstance();

        for (int answer : new int[] {-7, -6}) { // "No" closes the question, "Sí" (mtv:closeApp) ends the MIDlet
            assertTrue(homeIsKeyWindow()); // Exit closes its menu 0.7 s after it was chosen
            Emulator.press(-6);
            assertTrue(Emulator.waitFor(() -> Emulator.keyWindow() instanceof OptionsScreen, 5000));
            ListView options = (ListView) Emulator.keyWindow().getRootWidget().getChildren().elementAt(0);
            for (int i = 0; i < 5 && !(options.getSelectedItem().getListener() instanceof ExitAction); i++) {
                Emulator.press(-2);
            }
            Emulator.press(-5); // Exit: the exit screen res://exit.xml
            assertTrue(Emulator.waitFor(() -> Emulator.keyWindow().getRootWidget() instanceof SeekPanel, 5000));
            assertTrue(texts(Emulator.keyWindow().getRootWidget()).contains("¿Quieres salir de la aplicación?"));
            Emulator.press(answer);
        }
        assertTrue(Emulator.waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null, 5000));
    }

    @Test
    public void helpFromTheOptionsMenuShowsTheMainScreensHelpDocument() throws Exception {
        start();
        assertTrue(channelsLoaded());
        assertTrue(homeIsKeyWindow());
        Emulator.press(-6);
        assertTrue(Emulator.waitFor(() -> Emulator.keyWindow() instanceof OptionsScreen, 5000));
        Emulator.press(-2);                         // Chat, Help ("Ayuda")
        Emulator.press(-5);
        assertTrue(Emulator.waitFor(() -> Emulator.keyWindow().getRootWidget() instanceof SeekPanel
                && texts(Emulator.keyWindow().getRootWidget()).contains("Help: main screen"), 5000));
        assertTrue(Emulator.serverLog().contains("GET /help/main.xml"));
    }

    @Test
    public void anOlderClientIsToldOfTheNewVersionAndTheLatestIsNot() throws Exception {
        start();                                    // Client-Version 3.4.0.0.0: the channel list's latest
        assertTrue(channelsLoaded());
        Thread.sleep(1000);
        assertFalse(Emulator.serverLog().contains("GET /download.xml"));
        start("Client-Version: 3.3.0.0.0");
        String url = "http://127.0.0.1:" + Emulator.port + "/tvclient.jad";
        assertTrue(Emulator.waitFor(() -> Emulator.keyWindow().getRootWidget() instanceof SeekPanel
                && texts(Emulator.keyWindow().getRootWidget()).contains("3.4.0.0\n")
                && texts(Emulator.keyWindow().getRootWidget()).contains(url), 15000));
    }

    @Test
    public void pauseAndResumeKeepTheRunningApplication() throws Exception {
        start();
        assertTrue(homeIsKeyWindow());
        RichMediaMIDlet midlet = RichMediaMIDlet.getInstance();
        Mediator controller = ServiceRegistry.getInstance().getMainController();
        assertTrue(Emulator.waitFor(() -> ServiceRegistry.getInstance().getAppState().getSettings().getTcpServer() != null, 10000));
        int setups = Emulator.serverLog().split("GET /start.xml").length;

        midlet.pauseApp();
        midlet.startApp();

        assertSame(controller, ServiceRegistry.getInstance().getMainController());
        assertTrue(homeIsKeyWindow());
        Thread.sleep(1000);
        assertEquals(setups, Emulator.serverLog().split("GET /start.xml").length); // no second start
    }

    @Test
    public void aStartWhoseSetupDocumentCannotBeFetchedShowsTheConnectionError() throws Exception {
        start("URI-Init: http://127.0.0.1:1/start.xml");
        assertTrue(Emulator.waitFor(() -> Emulator.keyWindow() != null
                && Emulator.keyWindow().getRootWidget() instanceof SeekPanel, 15000));
        assertTrue(texts(Emulator.keyWindow().getRootWidget()).contains(ServiceRegistry.getInstance().getSession().translate(601)));
        assertNull(ServiceRegistry.getInstance().getAppState().getSettings().getTcpServer()); // no setup
        Emulator.press(-7); // OK closes the message
        assertTrue(homeIsKeyWindow());
    }
}
