package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Programme guide: guide store, channel guide, day guide, now playing, refresh (issue 5). */
public class EpgTest {

    static final long HALF_HOUR = 30 * 60 * 1000L;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.startMidlet();
    }

    static EpgData guide() {
        return ServiceRegistry.getInstance().getAppState().getSessions();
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
        return ((TextLabel2) field(o, label)).getText();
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
        assertTrue(Emulator.waitFor(() -> channel(id).isLoaded(), 10000)); // channel list and subscriptions loaded
        MainController2 app = ServiceRegistry.getInstance().getMainController();
        app.onLeaveMainScreen(); // as the main menu's items do when they open another screen
        app.getPlaybackManager().playChannel(channel(id)).show();
        assertTrue(Emulator.waitFor(() -> Emulator.keyWindow() == app.getExitScreen() && active().getDepth() == id, 5000));
        return (TvScreenWindow) app.getExitScreen();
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
        assertTrue(((Widget) field(epg, "progressBar")).getParent2() == epg);

        Emulator.press(-4);
        ScheduleEntry next = (ScheduleEntry) guide().getEntries(101).elementAt(1);
        assertEquals(next.title, text(epg, "titleLabel"));
        assertEquals(null, ((Widget) field(epg, "progressBar")).getParent2());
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
            long next = midnight + 24 * 3600 * 1000L;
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
        assertTrue(Emulator.waitFor(() -> told[0] == 1, 2000));
        guide().removeObserver(counter);
    }
}
