package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.StandInPlayer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Video on demand: On-Demand from the service menu, the VoD browser over the stand-in's /vod catalogue
 * (folder 2001 Movies: 3001, 3002; folder 2002 Series, filled from /vod-series: 3003).
 */
public class VodTest {

    private static final int DOWN = -2, BACK = -3, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static Mediator app() {
        return ServiceRegistry.getInstance().getMainController();
    }

    private static BrowserScreen browser() {
        return app().getContentManager().view;
    }

    private static String selected() {
        Folderish item = browser().getSelectedItem();
        return item == null ? null : item.getTitle();
    }

    /**
     * The titles of the browser's entries in list order from the selected one, read by moving down
     * through the list once; at each step the selected entry, and only it, is highlighted.
     */
    private static List<String> entries() {
        List<String> titles = new ArrayList<>();
        String first = selected();
        if (first != null) {
            do {
                titles.add(selected());
                assertEquals(selected(), highlighted());
                Emulator.press(DOWN);
            } while (!first.equals(selected()) && titles.size() < 20);
        }
        return titles;
    }

    private static String highlighted() {
        String title = null;
        try {
            Field items = BrowserScreen.class.getDeclaredField("items");
            items.setAccessible(true);
            for (Object entry : (Vector) items.get(browser())) {
                if (((DetailPanel) entry).highlighted) {
                    assertNull("one entry highlighted", title);
                    title = ((DetailPanel) entry).getItem().getTitle();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return title;
    }

    private static void moveTo(String title) {
        for (int i = 0; i < 20 && !title.equals(selected()); i++) {
            Emulator.press(DOWN);
        }
        assertEquals(title, selected());
    }

    private static void enter(String title, String firstEntry) {
        moveTo(title);
        Emulator.press(SELECT);
        assertTrue("entered " + title, Emulator.waitFor(() -> firstEntry.equals(selected()), 5000));
    }

    /** Home screen, right soft key (service menu), Right to On-Demand, Select. */
    private static void openOnDemand() {
        // an interactivity event may have opened over the home screen since: a form closes with its right
        // soft key, an image banner ends after its duration
        for (int i = 0; i < 30 && Emulator.keyWindow() != app().getHomeScreen(); i++) {
            Emulator.press(RIGHT_SOFT);
            Emulator.waitFor(() -> Emulator.keyWindow() == app().getHomeScreen(), 1000);
        }
        assertSame(app().getHomeScreen(), Emulator.keyWindow());
        Emulator.press(RIGHT_SOFT);
        Emulator.press(-4);
        Emulator.press(SELECT);
        assertTrue(Emulator.waitFor(() -> Emulator.keyWindow() == app().channelsScreen && selected() != null, 5000));
    }

    private static void parse(String document) {
        Protocol.readProtocol(new ByteArrayInputStream(document.getBytes()));
    }

    private static void collectTexts(Widget w, List<String> out) {
        if (w instanceof LineLabel) {
            out.add(((LineLabel) w).getText());
        } else if (w instanceof TextWidget) {
            out.add(((TextWidget) w).text);
        }
        if (w.getChildren() != null) {
            for (Object child : w.getChildren()) {
                collectTexts((Widget) child, out);
            }
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        Emulator.startMidlet();
        assertTrue(Emulator.waitFor(() -> app() != null && app().getHomeScreen() != null
                && Emulator.keyWindow() == app().getHomeScreen()
                && ServiceRegistry.getInstance().getAppState().getSettings().getFolderBaseUrl() != null, 30000));
    }

    /**
     * Back to the home screen with the left soft key (closes dialog, player panel, browser, menu); an
     * interactivity event that shows over the home screen on the way back (the player started the
     * interactivity) is closed with its right soft key.
     */
    @After
    public void home() {
        for (int i = 0; i < 10; i++) {
            if (Emulator.keyWindow() == app().getHomeScreen()
                    && !Emulator.waitFor(() -> Emulator.keyWindow() != app().getHomeScreen(), 1000)) {
                return;
            }
            Model before = Emulator.keyWindow();
            Emulator.press(LEFT_SOFT);
            if (Emulator.keyWindow() == before) {
                Emulator.press(RIGHT_SOFT);
            }
        }
    }

    @Test
    public void browseShowsTheRootFoldersEntersThemAndGoesBack() throws Exception {
        openOnDemand();
        assertTrue(Emulator.serverLog().contains("GET /vod?sublevel=2"));
        assertTrue(Emulator.waitFor(() -> entries().containsAll(Arrays.asList("Movies", "Series")), 5000));
        List<String> root = entries();              // in the document's order
        assertTrue(root.toString(), root.indexOf("Movies") < root.indexOf("Series"));

        enter("Movies", "Big Trailer");
        assertEquals(Arrays.asList("Big Trailer", "Short Film"), entries());
        Emulator.press(BACK);
        assertTrue(entries().containsAll(Arrays.asList("Movies", "Series")));
    }

    @Test
    public void infoKeyOpensTheDetailsOfAVideoAndOfAFolder() {
        openOnDemand();
        Model browserWindow = Emulator.keyWindow();
        enter("Movies", "Big Trailer");
        Emulator.press(RIGHT_SOFT);
        Model dialog = Emulator.keyWindow();
        assertTrue(dialog != browserWindow);
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.getRootWidget(), texts);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Big Trailer", "2 min trailer")));
        Emulator.press(LEFT_SOFT);
        assertSame(browserWindow, Emulator.keyWindow());
        assertEquals("Big Trailer", selected());

        Emulator.press(BACK);
        moveTo("Movies");
        Emulator.press(RIGHT_SOFT);
        texts.clear();
        collectTexts(Emulator.keyWindow().getRootWidget(), texts);
        // a VoD folder: loaded, not subscribable, so no subscribe/unsubscribe action
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Movies", "Short films",
                ServiceRegistry.getInstance().getSession().translate(508))));
    }

    @Test
    public void selectingAVideoPlaysItsStreamInThePlayerPanel() {
        openOnDemand();
        Model browserWindow = Emulator.keyWindow();
        enter("Movies", "Big Trailer");
        Emulator.press(SELECT);
        assertTrue(Emulator.waitFor(() -> StandInPlayer.last != null
                && "rtsp://127.0.0.1/vod/trailer.3gp".equals(StandInPlayer.last.getLocator())
                && StandInPlayer.last.getState() == Player.STARTED, 10000));
        assertSame(app().streamScreen, Emulator.keyWindow());
        assertEquals(3001, ServiceRegistry.getInstance().getAppState().getSettings().getChannelList()
                .getActiveContent().getDepth());
        // the panel's back key returns to the browser
        Emulator.press(LEFT_SOFT);
        assertSame(browserWindow, Emulator.keyWindow());
    }

    @Test
    public void nestedFoldersAreEnteredAndLeftLevelByLevel() {
        parse("<mtv><vod><folder id=\"4001\" name=\"Kids\">"
                + "<folder id=\"4002\" name=\"Cartoons\"><content id=\"4003\" name=\"Toon\" stream=\"rtsp://x/t\"/></folder>"
                + "<content id=\"4004\" name=\"Song\" stream=\"rtsp://x/s\"/>"
                + "</folder></vod></mtv>");
        openOnDemand();
        enter("Kids", "Cartoons");
        assertEquals(Arrays.asList("Cartoons", "Song"), entries());
        enter("Cartoons", "Toon");
        Emulator.press(BACK);
        assertEquals(Arrays.asList("Cartoons", "Song"), entries());
        Emulator.press(BACK);
        assertTrue(entries().containsAll(Arrays.asList("Kids", "Movies", "Series")));
        Emulator.press(BACK);
        assertTrue(entries().containsAll(Arrays.asList("Kids", "Movies", "Series")));
    }

    @Test
    public void aFolderThatFailsToLoadStaysEmptyAndIsAskedForAgain() throws Exception {
        parse("<mtv><vod><folder id=\"4100\" name=\"Broken\" url=\"http://127.0.0.1:" + Emulator.port
                + "/vod-missing\"/></vod></mtv>");
        openOnDemand();
        moveTo("Broken");
        Emulator.press(SELECT);
        assertTrue(Emulator.waitFor(() -> missingAsked() == 1, 5000));
        Thread.sleep(500);
        assertNull(selected());
        assertEquals(1, missingAsked());
        Emulator.press(BACK);
        moveTo("Broken");
        Emulator.press(SELECT);
        assertTrue(Emulator.waitFor(() -> missingAsked() == 2, 5000));
    }

    /** How often the server was asked for the missing folder (it answers 404). */
    private static int missingAsked() {
        try {
            return Emulator.serverLog().split("GET /vod-missing", -1).length - 1;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
