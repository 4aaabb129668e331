package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Programme guide: guide store, channel guide, day guide, now playing, refresh. */
public class EpgTest {

    static final long HALF_HOUR = 30 * 60 * 1000L;
    static final long DAY = 24 * 3600 * 1000L;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.startMidlet();
        // started: the home screen is up, the channel list and the subscriptions are loaded
        assertTrue(Emulator.waitFor(() -> ServiceRegistry.getInstance().getMainController().getHomeScreen() != null
                && channel(101).isSubscribed(), 15000));
        // the server's clock at 12:10 today, as a setup document's <serverTime> sets it: the tests do not depend on the hour
        long noon = UrlEncoder.startOfDay(UrlEncoder.serverDate()) + 12 * 3600 * 1000L + 10 * 60 * 1000L;
        ServiceRegistry.getInstance().getAppState().getSettings().setServerTime(String.valueOf(noon));
    }

    static EpgData guide() {
        return ServiceRegistry.getInstance().getAppState().getEpgData();
    }

    /** Parses a document as the loader does (Protocol picks the parser from the root tag). */
    static void load(String xml) {
        Protocol.readProtocol(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    static String program(long start, long stop, String title) {
        return "<program title=\"" + title + "\" description=\"d\" start=\"" + start + "\" stop=\"" + stop + "\"/>";
    }

    static String epg(int channel, String programs) {
        return "<mtv version=\"1.0\"><EPG><channel id=\"" + channel + "\">" + programs + "</channel></EPG></mtv>";
    }

    /** A field of a screen (its labels and bars are private). */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static String text(Object o, String label) {
        return ((LineLabel) field(o, label)).getText();
    }

    static Folderish channel(int id) {
        return ServiceRegistry.getInstance().getAppState().getEcdsRoot().findById(id);
    }

    static Folderish active() {
        return ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent();
    }

    static <T> T child(Widget parent, Class<T> type) {
        for (Object c : parent.getChildren()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        return null;
    }

    /** The TV window, playing the channel (as its own menu's "watch" does: History.playChannel(..).show()). */
    static TvScreenWindow watch(int id) {
        Mediator app = ServiceRegistry.getInstance().getMainController();
        app.onLeaveMainScreen(); // as the main menu's items do when they open another screen
        app.getPlaybackManager().playChannel(channel(id)).show();
        TvScreenWindow tv = (TvScreenWindow) app.getTvScreen();
        assertTrue(Emulator.waitFor(() -> Emulator.keyWindow() == tv && active().getDepth() == id, 5000));
        assertTrue(Emulator.waitFor(() -> (Boolean) field(tv, "inputEnabled"), 8000)); // the tuning spinner is gone
        return tv;
    }

    static ScheduleEntry today(int id, int index) {
        return (ScheduleEntry) guide().getSchedule(id, UrlEncoder.serverDate()).getPrograms().elementAt(index);
    }

    @Test
    public void channelGuideStepsThroughProgrammesAndChannelsAndTunes() throws Exception {
        TvScreenWindow tv = watch(101);
        assertTrue(Emulator.waitFor(() -> guide().getProgramAt(101) != null, 5000));
        Emulator.press(35);
        ChannelEpgScreen epg = child(tv.getRootWidget(), ChannelEpgScreen.class);
        ScheduleEntry now = guide().getProgramAt(101);
        assertTrue(Emulator.waitFor(() -> now.title.equals(text(epg, "titleLabel")), 3000));
        assertEquals("News", text(epg, "channelLabel"));
        assertEquals(UrlEncoder.formatHourMinute(now.start), text(epg, "descriptionLabel"));
        assertTrue(((Widget) field(epg, "progressBar")).getParent() == epg);

        Emulator.press(-4);
        ScheduleEntry next = (ScheduleEntry) guide().getEntries(101).elementAt(1);
        assertEquals(next.title, text(epg, "titleLabel"));
        assertEquals(null, ((Widget) field(epg, "progressBar")).getParent());
        Emulator.press(-3);
        assertEquals(now.title, text(epg, "titleLabel"));

        Emulator.press(-2);
        assertEquals("Sports", text(epg, "channelLabel"));
        assertEquals(guide().getProgramAt(102).title, text(epg, "titleLabel"));
        assertEquals(101, active().getDepth());
        Emulator.press(-5);
        assertTrue(Emulator.waitFor(() -> active().getDepth() == 102, 3000));
        assertEquals(null, child(tv.getRootWidget(), ChannelEpgScreen.class));

        assertTrue(Emulator.waitFor(() -> (Boolean) field(tv, "inputEnabled"), 8000)); // the tuning spinner is gone
        Emulator.press(35);
        assertTrue(child(tv.getRootWidget(), ChannelEpgScreen.class) != null);
        Emulator.press(-7);
        assertEquals(null, child(tv.getRootWidget(), ChannelEpgScreen.class));
    }

    /** The home screen's MainScreen, back (right soft key) to its now-playing panel. */
    static MainScreen home() {
        Model window = ServiceRegistry.getInstance().getMainController().getHomeScreen();
        window.show();
        assertTrue(Emulator.waitFor(() -> Emulator.keyWindow() == window, 5000));
        MainScreen main = child(window.getRootWidget(), MainScreen.class);
        if (child(main, ProgressInfoScreen.class) == null) {
            Emulator.press(-7);
        }
        assertTrue(child(main, ProgressInfoScreen.class) != null);
        return main;
    }

    /** Tunes from the main screen's channel strip: Down opens it, Select opens the TV folder, Right and Select tune. */
    static void tuneFromStrip(MainScreen main, int id) {
        Emulator.press(-2);
        PlayerControl strip = child(main, PlayerControl.class);
        if (((ProgramItem) strip.items.elementAt(strip.selectedIndex)).item instanceof Folder) {
            Emulator.press(-5);
        }
        assertTrue(Emulator.waitFor(() -> strip.items.size() > 1, 3000));
        assertTrue(Emulator.waitFor(() -> {
            Emulator.press(-4);
            return ((ProgramItem) strip.items.elementAt(strip.selectedIndex)).item.getDepth() == id;
        }, 3000));
        Emulator.press(-5);
        assertTrue(Emulator.waitFor(() -> active().getDepth() == id, 3000));
        assertEquals(null, child(main, PlayerControl.class));
    }

    @Test
    public void nowPlayingShowsTheCurrentProgrammeAndItsProgress() {
        MainScreen main = home();
        tuneFromStrip(main, 102);
        ProgressInfoScreen info = child(main, ProgressInfoScreen.class);
        assertTrue(Emulator.waitFor(() -> guide().getProgramAt(102) != null, 5000));
        ScheduleEntry now = guide().getProgramAt(102);
        assertTrue(Emulator.waitFor(() -> now.title.equals(text(info, "programLabel")), 7000));
        assertEquals("Sports", text(info, "titleLabel"));
        assertEquals(now.end.getTime() - now.start.getTime(), info.progressBar.getMaximum());
        long elapsed = UrlEncoder.serverTimeMillis() - now.start.getTime();
        assertTrue(info.progressBar.getProgress() > 0 && Math.abs(info.progressBar.getProgress() - elapsed) < 7000);
    }

    @Test
    public void dayGuideListsTheDayAndDetailsShowAProgramme() {
        MainScreen main = home();
        tuneFromStrip(main, 101);
        assertTrue(Emulator.waitFor(() -> guide().getProgramAt(101) != null, 5000));
        Emulator.press(-4);
        GuideView guideView = child(main, GuideView.class);
        VirtualList list = (VirtualList) field(guideView, "list");
        ScheduleEntry first = today(101, 0);
        assertTrue(Emulator.waitFor(() -> first.title.equals(((ProgramRow) list.items.elementAt(0)).nameLabel.getText()), 3000));
        assertEquals(UrlEncoder.formatHourMinute(first.start), ((ProgramRow) list.items.elementAt(0)).timeLabel.getText());

        Emulator.press(-2);
        Emulator.press(-4);
        TimetableScreen details = child(main, TimetableScreen.class);
        assertEquals(null, child(main, GuideView.class));
        ScheduleEntry second = today(101, 1);
        ScrollingList content = (ScrollingList) field(details, "contentGroup");
        assertEquals(UrlEncoder.formatTimeRange(second.start, second.end), ((LineLabel) content.getChildren().elementAt(0)).getText());
        assertEquals(second.title, ((LineLabel) content.getChildren().elementAt(1)).getText());
        assertEquals(second.description, ((TextWidget) content.getChildren().elementAt(2)).text);

        Emulator.longPress(53);
        assertEquals(101, ServiceRegistry.getInstance().getUserData().getChannelId(5));
        Emulator.press(-3);
        assertTrue(child(main, GuideView.class) != null);
    }

    static boolean requested(String line) {
        try {
            return Emulator.serverLog().contains(line);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void guideLoadsBothDocumentFormatsAndTellsItsObservers() throws Exception {
        tuneFromStrip(home(), 101); // the first tune asks the setup's epg location for today's guide of all channels
        long day = UrlEncoder.startOfDay(UrlEncoder.serverDate());
        String today = "GET /epg?start_time=" + day + "&stop_time=" + (day + DAY - 1) + "&UID=";
        assertTrue(Emulator.waitFor(() -> requested(today), 5000));
        for (int id = 101; id <= 103; id++) {
            int channel = id;
            assertTrue(Emulator.waitFor(() -> guide().getSchedule(channel, UrlEncoder.serverDate()).getPrograms().size() > 0, 5000));
            ScheduleEntry first = today(id, 0);
            assertEquals(day, first.start.getTime());
            assertEquals(channel(id).getTitle() + " 00:00", first.title);
        }

        int[] told = {0};
        Listener counter = source -> told[0]++;
        guide().addObserver(counter);
        Date third = new Date(UrlEncoder.serverTimeMillis() + 2 * DAY);
        String appServer = Emulator.startServer() + "/epg-as?channel_id=103&start_time=" + UrlEncoder.startOfDay(third)
                + "&stop_time=" + UrlEncoder.endOfDay(third);
        ServiceRegistry.getInstance().getHttpLoader().fetchDocument(appServer);
        assertTrue(Emulator.waitFor(() -> told[0] > 0, 3000));
        guide().removeObserver(counter);
        Vector dayAfterTomorrow = guide().getSchedule(103, third).getPrograms();
        assertEquals(48, dayAfterTomorrow.size());
        assertEquals("Movies 00:00", ((ScheduleEntry) dayAfterTomorrow.elementAt(0)).title);
        assertEquals("movies", ((ScheduleEntry) dayAfterTomorrow.elementAt(0)).genre);
    }

    @Test
    public void channelGuideFetchesTheNextDayAndTheShortGuideComesFromItsCommand() throws Exception {
        TvScreenWindow tv = watch(101);
        assertTrue(Emulator.waitFor(() -> guide().getProgramAt(101) != null, 5000));
        Emulator.press(35);
        ChannelEpgScreen epg = child(tv.getRootWidget(), ChannelEpgScreen.class);
        Vector day = guide().getSchedule(101, UrlEncoder.serverDate()).getPrograms();
        String last = ((ScheduleEntry) day.lastElement()).title;
        assertTrue(Emulator.waitFor(() -> {
            if (last.equals(text(epg, "titleLabel"))) {
                return true;
            }
            Emulator.press(-4);
            return false;
        }, 5000));
        long tomorrow = UrlEncoder.startOfDay(new Date(UrlEncoder.serverTimeMillis() + DAY));
        String next = "GET /epg?channel_id=101&start_time=" + tomorrow + "&stop_time=" + (tomorrow + DAY - 1) + "&UID=";
        assertTrue(!requested(next));
        Emulator.press(-4);
        assertTrue(Emulator.waitFor(() -> requested(next), 3000));
        assertTrue(Emulator.waitFor(() -> "News 00:00".equals(text(epg, "titleLabel")), 3000));
        Emulator.press(-3);
        assertEquals(last, text(epg, "titleLabel"));
        Emulator.press(-7);

        long before = UrlEncoder.serverTimeMillis();
        Hashtable params = new Hashtable();
        params.put("db", "epg");
        InteractivityController.processCommandOn(ServiceRegistry.getInstance().getMainController().getInteractivityController(),
                new TagEvent("mtv:update", params), null, false);
        String log = Emulator.serverLog();
        String query = log.substring(log.lastIndexOf("GET /epg?start_time=") + 20, log.lastIndexOf("&UID="));
        long start = Long.parseLong(query.substring(0, query.indexOf('&')));
        assertTrue(start >= before && start <= UrlEncoder.serverTimeMillis());
        assertEquals("&stop_time=" + (start + 1), query.substring(query.indexOf('&')));
    }

    @Test
    public void theEntryForATimeStartsAtOrBeforeItAndEndsAfterIt() {
        long boundary = UrlEncoder.serverTimeMillis() + 1500;
        load(epg(901, program(boundary - HALF_HOUR, boundary, "Before") + program(boundary, boundary + HALF_HOUR, "After")));
        assertEquals("Before", guide().getProgramAt(901).title);
        assertEquals("Before", guide().getSchedule(901, UrlEncoder.serverDate()).getCurrentProgram().title);
        assertTrue(Emulator.waitFor(() -> "After".equals(guide().getProgramAt(901).title), 3000));
        assertEquals("After", ((ScheduleEntry) guide().getEntries(901).firstElement()).title);
        assertNull(guide().getProgramAt(999));
    }

    @Test
    public void aDayRunsFromLocalMidnightToMidnight() {
        // 15 Jan 2027 in the client's zone (GMT+01:00) starts at 14 Jan 23:00 UTC; 15 Jul 2027 (GMT+02:00) at 14 Jul 22:00 UTC
        long winter = 1799967600000L;
        long summer = 1815602400000L;
        for (long midnight : new long[] {winter, summer}) {
            long next = midnight + DAY;
            load(epg(902, program(midnight - HALF_HOUR, midnight, "Yesterday") + program(midnight, midnight + HALF_HOUR, "First")
                    + program(next - HALF_HOUR, next, "Last") + program(next, next + HALF_HOUR, "Tomorrow")));
            Vector day = guide().getSchedule(902, new Date(midnight + 12 * 3600 * 1000L)).getPrograms();
            assertEquals(2, day.size());
            assertEquals("First", ((ScheduleEntry) day.elementAt(0)).title);
            assertEquals("Last", ((ScheduleEntry) day.elementAt(1)).title);
        }
    }

    @Test
    public void aProgrammeWithABadTimeIsLeftOutAndTheRestLoads() {
        long now = UrlEncoder.serverTimeMillis();
        int[] told = {0};
        Listener counter = source -> told[0]++;
        guide().addObserver(counter);
        load(epg(903, program(now - HALF_HOUR, now + HALF_HOUR, "Good")
                + "<program title=\"Bad\" description=\"d\" start=\"tonight\" stop=\"" + (now + 2 * HALF_HOUR) + "\"/>"
                + program(now + HALF_HOUR, now + 3 * HALF_HOUR, "Next")));
        Vector entries = guide().getEntries(903);
        assertEquals(2, entries.size());
        assertEquals("Good", ((ScheduleEntry) entries.elementAt(0)).title);
        assertEquals("Next", ((ScheduleEntry) entries.elementAt(1)).title);
        assertTrue(Emulator.waitFor(() -> told[0] > 0, 2000));
        guide().removeObserver(counter);
    }

    @Test
    public void summerTimeStartsAndEndsOnTheLastSundaysOf2019() {
        // the JAD's Time-Zone GMT+01:00, GMT+02:00 from 31 March to 27 October 2019
        assertEquals("12:00", UrlEncoder.formatHourMinute(new Date(1553943600000L)));  // 30 March, 11:00 UTC
        assertEquals("12:00", UrlEncoder.formatHourMinute(new Date(1572084000000L)));  // 26 October, 10:00 UTC
    }
}
