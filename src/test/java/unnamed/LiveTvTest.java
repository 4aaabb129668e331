package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import javax.microedition.media.Player;
import javax.microedition.media.StandInPlayer;
import javax.microedition.media.control.VolumeControl;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Live TV: channel list, watching and zapping, subscriptions, favourites, player panel.
 * One MIDlet for the class; the tests run in name order and each starts where the one before ended.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LiveTvTest {

    static final String NEWS = "rtsp://127.0.0.1/live/news";
    static final String SPORTS = "rtsp://127.0.0.1/live/sports";
    static final String MOVIES = "rtsp://127.0.0.1/live/movies";

    static Mediator controller;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.startMidlet();
        assertTrue("channel list and subscriptions loaded", Emulator.waitFor(() ->
                root().findById(103) != null && "Movies".equals(root().findById(103).getTitle())
                        && root().findById(101).isSubscribed(), 20000));
        controller = ServiceRegistry.getInstance().getMainController();
        for (int slot = 1; slot <= 9; slot++) {
            ServiceRegistry.getInstance().getUserData().removeAt(slot);   // slots of an earlier run
        }
    }

    static Folder root() {
        return ServiceRegistry.getInstance().getAppState().getEcdsRoot();
    }

    static int active() {
        Folderish f = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent();
        return f == null ? -1 : f.getDepth();
    }

    static boolean playing(String url) {
        StandInPlayer p = StandInPlayer.last;
        return p != null && p.getLocator().equals(url) && p.getState() == Player.STARTED;
    }

    static VolumeControl volume() {
        return (VolumeControl) StandInPlayer.last.getControl("VolumeControl");
    }

    /** A key in the TV window, once it takes keys again (it ignores them while it retunes). */
    static void tvKey(int code, boolean longPress) throws Exception {
        TvScreenWindow tv = (TvScreenWindow) controller.getTvScreen();
        Field input = TvScreenWindow.class.getDeclaredField("inputEnabled");
        input.setAccessible(true);
        assertTrue("TV window takes keys", Emulator.waitFor(() -> {
            try {
                return input.getBoolean(tv) && Emulator.keyWindow() == tv;
            } catch (IllegalAccessException e) {
                return false;
            }
        }, 15000));
        if (longPress) {
            Emulator.longPress(code);
        } else {
            Emulator.press(code);
        }
    }

    /**
     * The stand-in billing server's answer to a subscribe request: a dialog. Closing it with its OK
     * turns the TV window back to the channel that plays.
     */
    static void closeSubscribeAnswer() throws Exception {
        assertTrue(Emulator.waitFor(() -> !(Emulator.keyWindow() instanceof TvScreenWindow), 5000));
        Emulator.press(-7);
        Field index = TvScreenWindow.class.getDeclaredField("currentIndex");
        index.setAccessible(true);
        Object tv = controller.getTvScreen();
        assertTrue(Emulator.waitFor(() -> {
            try {
                return Emulator.keyWindow() == tv
                        && ((Folderish) root().getVisibleLeaves().elementAt(index.getInt(tv))).getDepth() == active();
            } catch (IllegalAccessException e) {
                return false;
            }
        }, 5000));
    }

    /** The text of the dialog on top, as its RichTextLabel splits it into segments. */
    static String dialogText() throws Exception {
        Field segments = RichTextLabel.class.getDeclaredField("segments");
        segments.setAccessible(true);
        StringBuilder text = new StringBuilder();
        for (Object child : Emulator.keyWindow().getRootWidget().getChildren()) {
            if (child instanceof RichTextLabel) {
                for (Object segment : (java.util.Vector) segments.get(child)) {
                    text.append(((TextSegment) segment).getText());
                }
            }
        }
        return text.toString();
    }

    @Test
    public void a_channelListLoadsAndShowsInTheBrowserWithInfoDialogs() throws Exception {
        assertTrue(Emulator.serverLog().contains("GET /ecds?version=3.0&cmd=expand&sublevel=2"));
        Emulator.press(-7);                         // Services
        Emulator.press(-5);                         // TV
        BrowserScreen browser = controller.getContentManager().view;
        assertEquals(browser, Emulator.keyWindow().getRootWidget());
        assertEquals("TV", browser.getSelectedItem().getTitle());
        Emulator.press(-5);                         // into the menu
        assertEquals("News", browser.getSelectedItem().getTitle());
        Emulator.press(-2);
        Emulator.press(-2);
        assertEquals("Movies", browser.getSelectedItem().getTitle());

        Emulator.press(-7);                         // Info: a channel not subscribed offers Subscribe
        CommandBar info = Emulator.keyWindow().getCommandBar();
        assertEquals(5, info.rightLabel.textIndex);
        Emulator.press(-6);                         // back to the list
        assertEquals(browser, Emulator.keyWindow().getRootWidget());
        Emulator.press(-1);
        Emulator.press(-1);
        assertEquals("News", browser.getSelectedItem().getTitle());
    }

    @Test
    public void b_selectingAFreeChannelPlaysItsStreamInTheTvWindow() {
        Emulator.press(-5);
        assertTrue(Emulator.waitFor(() -> playing(NEWS), 5000));
        assertTrue(Emulator.keyWindow() instanceof TvScreenWindow);
        assertEquals(101, active());
    }

    /** How often the stand-in server was asked to subscribe Movies. */
    static int subscribeRequests() {
        try {
            return Emulator.serverLog().split("GET /subscribe\\?channel_id=103", -1).length - 1;
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    @Test
    public void c_upDownZapInTheChannelsOrderAndUpWrapsToTheLast() throws Exception {
        tvKey(-2, false);
        assertTrue(Emulator.waitFor(() -> playing(SPORTS) && active() == 102, 5000));
        tvKey(-2, false);                           // Movies is not subscribed: asked for, not played
        assertTrue(Emulator.waitFor(() -> subscribeRequests() == 1, 5000));
        closeSubscribeAnswer();
        assertTrue(playing(SPORTS));
        tvKey(-1, false);
        assertTrue(Emulator.waitFor(() -> playing(NEWS) && active() == 101, 5000));
        tvKey(-1, false);                           // before the first: the last, Movies again
        assertTrue(Emulator.waitFor(() -> subscribeRequests() == 2, 5000));
        closeSubscribeAnswer();
        assertTrue(playing(NEWS));
        assertEquals(101, active());
    }

    @Test
    public void d_aChannelNeitherSubscribedNorFreeOnlyPlaysOnceSubscribedAndBackReturnsToTheOneBefore() throws Exception {
        Channel movies = (Channel) root().findById(103);
        assertFalse("the stand-in's subscribe answer leaves it unsubscribed", movies.isSubscribed());
        // this test's own subscription data marks it subscribed: now zapping to it plays it
        Protocol.readProtocol(new ByteArrayInputStream(("<mtv version=\"1.0\"><subscription><folder id=\"1\">"
                + "<channel id=\"103\" subscribed=\"true\"/></folder></subscription></mtv>").getBytes("UTF-8")));
        assertTrue(movies.isSubscribed());
        tvKey(-1, false);
        assertTrue(Emulator.waitFor(() -> playing(MOVIES) && active() == 103, 5000));
        assertEquals(2, subscribeRequests());
        tvKey(-2, false);                           // past the last: the first
        assertTrue(Emulator.waitFor(() -> playing(NEWS) && active() == 101, 5000));
        tvKey(-7, false);                           // Back: the channel watched before
        assertTrue(Emulator.waitFor(() -> playing(MOVIES) && active() == 103, 5000));
        tvKey(-7, false);                           // and back again
        assertTrue(Emulator.waitFor(() -> playing(NEWS) && active() == 101, 5000));
    }

    @Test
    public void e_longPressSavesAFavouriteDigitTunesItAndTheSlotSurvivesARestart() throws Exception {
        UserData favourites = ServiceRegistry.getInstance().getUserData();
        tvKey('3', true);                           // empty slot: saved at once
        assertEquals(101, favourites.getChannelId(3));
        tvKey(-2, false);
        assertTrue(Emulator.waitFor(() -> playing(SPORTS), 5000));
        tvKey('3', false);
        assertTrue(Emulator.waitFor(() -> playing(NEWS) && active() == 101, 5000));

        tvKey(-2, false);
        assertTrue(Emulator.waitFor(() -> playing(SPORTS), 5000));
        tvKey('3', true);                           // slot taken by News: asks first
        assertTrue(Emulator.keyWindow() instanceof ChannelDialog);
        assertTrue(dialogText(), dialogText().endsWith(" por Sports?"));
        Emulator.press(-7);                         // No
        assertEquals(101, favourites.getChannelId(3));
        tvKey('3', true);
        assertTrue(Emulator.keyWindow() instanceof ChannelDialog);
        Emulator.press(-5);                         // Yes
        assertEquals(102, favourites.getChannelId(3));
        assertEquals(-1, favourites.slotOf(101));

        // what the next start reads from the record store "loccof"
        UserData restarted = new UserData(null, new RecordStoreStorage("loccof"), null);
        assertEquals(102, restarted.getChannelId(3));
        assertEquals(-1, restarted.getChannelId(1));
    }

    @Test
    public void f_volumeKeysPanelAndMuteActOnThePlayer() throws Exception {
        int level = volume().getLevel();
        tvKey(-4, false);                           // TV window: Right raises the volume
        assertEquals(level + 10, volume().getLevel());

        Model panel = controller.getStreamScreen(true);
        panel.show();
        Emulator.press(-4);
        Emulator.press(-4);
        Emulator.press(-5);                         // Pause
        assertEquals(Player.PREFETCHED, StandInPlayer.last.getState());
        Emulator.press(-5);                         // Resume
        assertEquals(Player.STARTED, StandInPlayer.last.getState());
        Emulator.press(-4);
        Emulator.press(-4);
        Emulator.press(-5);                         // Fast forward
        assertTrue(StandInPlayer.last.getMediaTime() >= 10000000L);
        Emulator.press(-4);                         // (wraps to) Stop
        Emulator.press(-5);
        assertEquals(Player.CLOSED, StandInPlayer.last.getState());
        Emulator.press(-4);
        Emulator.press(-5);                         // Play
        assertTrue(Emulator.waitFor(() -> playing(SPORTS), 5000));
        Emulator.press(-6);                         // back to the channel list
        controller.getChannelsScreen().close();

        ClickHandler mute = ((Widget) MenuItem.muteItem.getChildren().elementAt(0)).listener;
        mute.onActivate(MenuItem.muteItem);         // the options menu's Mute item
        assertTrue(volume().isMuted());
        assertTrue(ServiceRegistry.getInstance().getPlayer().isMuted());
        mute.onActivate(MenuItem.muteItem);
        assertFalse(volume().isMuted());
    }

    @Test
    public void g_theOrderIsTheNumberEndingEachChannelsInformationUrlNotItsId() throws Exception {
        Protocol.readProtocol(new ByteArrayInputStream(("<ECDSTV version=\"3.0\"><menu id=\"1\" name=\"TV\">"
                + "<content id=\"102\" name=\"Sports\" informationUrl=\"http://127.0.0.1/info/9\"/>"
                + "</menu></ECDSTV>").getBytes("UTF-8")));
        assertTrue(playing(SPORTS));
        assertEquals(102, ServiceRegistry.getInstance().getUserData().getChannelId(3));
        tvKey('3', false);                          // tune (Sports again), so the window finds its place anew
        tvKey(-2, false);                           // Sports is now last (9, after Movies' 3): Down wraps to News
        assertTrue(Emulator.waitFor(() -> playing(NEWS) && active() == 101, 5000));
    }

    @Test
    public void h_theFavouritesGridShowsTheSlotsAndFillsAnEmptyOne() throws Exception {
        tvKey(-6, false);                           // Options
        Emulator.press(-2);
        Emulator.press(-5);                         // Favourites
        assertTrue(Emulator.keyWindow() instanceof MainWindow);
        MainWindow grid = (MainWindow) Emulator.keyWindow();
        assertEquals(102, ((Folderish) grid.activeView.pages.elementAt(2)).getDepth());     // slot 3: Sports
        assertEquals(null, grid.activeView.pages.elementAt(0));

        Emulator.press('1');                        // slot 1 is empty: Select offers the free channels
        Emulator.press(-5);
        assertTrue(grid.pendingView != null);
        Emulator.press(-5);                         // the first: News
        assertEquals(101, ServiceRegistry.getInstance().getUserData().getChannelId(1));
        assertEquals(101, ((Folderish) grid.activeView.pages.elementAt(0)).getDepth());
    }

    @Test
    public void i_afterTheGridTheTvTakesKeysAndOptionsOpensItsMenuOnceWithoutRestartingTheStream() throws Exception {
        Emulator.press(-7);                         // the grid's Back: the TV window again
        int grids = 0;
        for (Object view : controller.getFavoritesScreen().getRootWidget().getChildren()) {
            grids += view instanceof ListScreen ? 1 : 0;
        }
        assertEquals("one grid", 1, grids);
        tvKey(-1, false);                           // and it takes keys: Up, before News, the last
        assertTrue(Emulator.waitFor(() -> playing(SPORTS) && active() == 102, 5000));
        StandInPlayer before = StandInPlayer.last;
        tvKey(-6, false);                           // Options
        assertTrue(Emulator.keyWindow() instanceof OptionsScreen);
        int menus = 0;
        for (Object window : WindowManager.getInstance().windowStack) {
            menus += window instanceof OptionsScreen ? 1 : 0;
        }
        assertEquals("one menu", 1, menus);
        Emulator.press(-7);                         // Close: the TV shows again, the same stream
        assertTrue(Emulator.keyWindow() instanceof TvScreenWindow);
        assertTrue(ServiceRegistry.getInstance().getPlayer().isVisible());
        assertTrue(StandInPlayer.last == before && playing(SPORTS));
    }

    @Test
    public void j_withTheFullScreenOptionSelectOrTheLeftSoftKeyOpenItAndAnyKeyClosesIt() throws Exception {
        DeviceSettings.overlayEnabled = true;       // a build for a phone with a Back key
        try {
            tvKey(-6, false);
            Emulator.press(-7);                     // the menu closes and the window takes the option
            for (int key : new int[] {-5, -6}) {    // Select, "Pantalla completa"
                tvKey(key, false);
                assertTrue(OverlayManager.isVisible());
                Emulator.press(key == -5 ? -5 : -11);   // Select or Back
                assertFalse(OverlayManager.isVisible());
            }
            StandInPlayer before = StandInPlayer.last;
            tvKey(-7, false);                       // Options, on the right soft key
            assertTrue(Emulator.keyWindow() instanceof OptionsScreen);
            DeviceSettings.overlayEnabled = false;
            Emulator.press(-7);
            assertTrue(StandInPlayer.last == before && playing(SPORTS));
        } finally {
            DeviceSettings.overlayEnabled = false;
        }
    }

    @Test
    public void k_backWithNoChannelToReturnToGoesToTheHomeScreen() throws Exception {
        TvScreenWindow tv = (TvScreenWindow) controller.getTvScreen();
        tvKey(-7, false);                           // Back, no channel watched before in this window
        java.util.Vector stack = WindowManager.getInstance().windowStack;
        assertTrue(stack.indexOf(controller.getHomeScreen()) > stack.indexOf(tv));
    }

    @Test
    public void l_aChannelListErrorThatEmptiesTheFolderShownLeavesTheBrowserPaintable() throws Exception {
        Emulator.press(-7);                         // Services
        Emulator.press(-5);                         // TV
        Emulator.press(-5);                         // into the menu
        BrowserScreen browser = controller.getContentManager().view;
        assertTrue(browser.getSelectedItem() instanceof Channel);
        Protocol.readProtocol(new ByteArrayInputStream(("<ECDSTV version=\"3.0\"><response statusCode=\"405\"/>"
                + "</ECDSTV>").getBytes("UTF-8")));  // 405: the client's channel list is dropped
        assertTrue(Emulator.waitFor(() -> browser.getSelectedItem() == null, 5000));
        browser.paint(ShapeFactory.createDrawerFor(javax.microedition.lcdui.Image.createImage(176, 208).getGraphics()),
                browser.getBounds());
    }

    @Test
    public void m_aDisplayLineWithoutChatFeedbackLeavesTheRestOfTheChannelListRead() throws Exception {
        Protocol.readProtocol(new ByteArrayInputStream(("<ECDSTV version=\"3.0\"><menu id=\"1\" name=\"TV\">"
                + "<content id=\"101\" name=\"News\"><display information=\"News desk\"/></content>"
                + "<content id=\"102\" name=\"Sports\" information=\"Sports tonight\"/>"
                + "</menu></ECDSTV>").getBytes("UTF-8")));
        assertEquals("Sports tonight", root().findById(102).getDescription());
    }

    @Test
    public void n_aBundleOfTheSubscriptionInfoTakesAChannelItListsFromAnotherMenu() throws Exception {
        Protocol.readProtocol(new ByteArrayInputStream(("<app_server_mtv><subscription_info>"
                + "<bundle bundle_id=\"7\" name=\"Mine\"/><channel_id>102</channel_id>"
                + "</subscription_info></app_server_mtv>").getBytes("UTF-8")));
        Folderish sports = root().findById(102);
        assertTrue(sports != null && sports.getFolder().getDepth() == 7);
    }

    @Test
    public void o_twoAlikeFoldersWithSubfoldersAreEqual() {
        Folder a = new Folder(5, null), b = new Folder(5, null);
        a.addChild(new Folder(6, a));
        b.addChild(new Folder(6, b));
        assertEquals(a, b);
    }

    @Test(timeout = 10000)
    public void p_boldTextInADialogEndsTheLabelOrRunsToItsEndWithoutItsTags() throws Exception {
        Field segments = RichTextLabel.class.getDeclaredField("segments");
        segments.setAccessible(true);
        String[][] cases = {{"Keep <b>Sports 2</b>", "Keep Sports 2 "}, {"Keep <b>Sports 2", "Keep Sports 2 "},
                {"Keep <b>Sports</b>", "Keep Sports "}};
        for (String[] c : cases) {
            StringBuilder text = new StringBuilder();
            for (Object segment : (java.util.Vector) segments.get(new RichTextLabel(c[0], 0))) {
                text.append(((TextSegment) segment).getText());
            }
            assertEquals(c[1], text.toString());
        }
    }

    @Test
    public void q_aChannelStripOfTwoTilesShowsThemInTurnAroundTheSelectedOne() {
        java.util.Vector tiles = new java.util.Vector();
        java.util.List<Integer> drawn = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++) {
            final int tile = i;
            tiles.addElement(new Widget() {
                public void paint(GraphicsWrapper g, Rectangle clip) {
                    drawn.add(tile);
                }
            });
        }
        CarouselWidget strip = new CarouselWidget(tiles, null) {
            public String getItemLabel(int index) {
                return null;
            }
        };
        strip.setBounds(new Rectangle(0, 0, 176, 40));
        strip.paint(new GraphicsWrapper(), new Rectangle(0, 0, 176, 40));
        assertEquals(java.util.Arrays.asList(0, 1, 0, 1, 0), drawn);   // five slots, tile 0 in the middle
    }
}
