package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Interactive TV over HTTP: timed events, user dialogs, commands, votes by SMS and HTTP,
 * chat, video in a dialog, slideshow, overlay keys. The viewer picks channel 101 as the channel list
 * does; the player's start makes InteractivityThread fetch the stand-in server's interactivity.xml
 * (e1, e2, e3). The tests run in name order: a_ and b_ use the events of that first fetch.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InteractivityTest {

    static final int SELECT = -5, DOWN = -2, LEFT = -3, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final List<String[]> SMS = org.microemu.cldc.sms.Connection.SENT;
    static String server;

    @BeforeClass
    public static void watchChannel() throws Exception {
        Emulator.startMidlet();
        server = "http://127.0.0.1:" + Emulator.port;
        AppState app = ServiceRegistry.getInstance().getAppState();
        assertTrue(waitFor(() -> app.getEcdsRoot().findById(101) != null && app.getEcdsRoot().findById(101).isSubscribed()));
        app.getSettings().getChannelList().switchContent(app.getEcdsRoot().findById(101), false);
    }

    static InteractivityController ic() {
        return ServiceRegistry.getInstance().getMainController().getInteractivityController();
    }

    static Model home() {
        return ServiceRegistry.getInstance().getMainController().getHomeScreen();
    }

    static boolean waitFor(BooleanSupplier condition) {
        return Emulator.waitFor(condition, 10000);
    }

    /**
     * Hands a document to the parsers as HttpLoader does with what it fetched, one element a line
     * as the server's documents are (SvgParser reads one token past its end tag).
     */
    static void deliver(String body) {
        String xml = ("<mtv version=\"1.0\">" + body.replace("@SERVER@", server) + "</mtv>").replace("><", ">\n<");
        Protocol.readProtocol(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).onAbort();
    }

    /** A user dialog whose only link holds the given text, commands and href. */
    static String linkDialog(String href, String commands) {
        return "<userDialog><svg viewBox=\"0 0 176 170\"><a" + (href == null ? "" : " xlink:href=\"" + href + "\"")
                + ">" + commands + "<text x=\"8\" y=\"20\">Go</text></a></svg></userDialog>";
    }

    /** Shows a one-link dialog and selects its link. */
    static void selectLink(String href, String commands) {
        deliver(linkDialog(href, commands));
        assertTrue(waitFor(() -> dialogSays("Go")));
        Emulator.press(SELECT);
    }

    /** The dialog shown now (the key window's SeekPanel), or null. */
    static SeekPanel shownDialog() {
        Model window = Emulator.keyWindow();
        return window != null && window.getRootWidget() instanceof SeekPanel ? (SeekPanel) window.getRootWidget() : null;
    }

    static List<String> texts(Widget w, List<String> into) {
        if (w instanceof LineLabel && ((LineLabel) w).textIndex != -1) {
            into.add(ServiceRegistry.getInstance().getSession().translate(((LineLabel) w).textIndex));
        } else if (w instanceof LineLabel && ((LineLabel) w).getText() != null) {
            into.add(((LineLabel) w).getText());
        } else if (w instanceof TextWidget && ((TextWidget) w).text != null) {
            into.add(((TextWidget) w).text);
        }
        for (Object child : w.getChildren()) {
            texts((Widget) child, into);
        }
        return into;
    }

    static boolean screenSays(String text) {
        Model window = Emulator.keyWindow();
        return window != null && window.getRootWidget() != null
                && texts(window.getRootWidget(), new ArrayList<>()).contains(text);
    }

    static boolean dialogSays(String text) {
        return shownDialog() != null && screenSays(text);
    }

    static boolean logged(String request) {
        try {
            return Emulator.serverLog().contains(request);
        } catch (Exception e) {
            return false;
        }
    }

    /** Closes what covers the home screen (dialogs, events) with the right soft key. */
    static void toHomeScreen() {
        for (int i = 0; i < 6 && Emulator.keyWindow() != home(); i++) {
            Emulator.press(RIGHT_SOFT);
            waitFor(() -> Emulator.keyWindow() == home());
        }
        assertEquals(home(), Emulator.keyWindow());
    }

    static String playing() {
        return ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent().getUrl();
    }

    @Test
    public void a_timedEventsAppearAndChangeAfterTheirDuration() {
        assertTrue(waitFor(() -> logged("GET /interactivity.xml?ch=101&lang=es&cver=3.4.0.0.0")));
        // an event is current a moment before its window shows
        assertTrue(waitFor(() -> "e1".equals(ic().getCurrentEvent().getId()) && ic().getCurrentEvent().getWindow() == Emulator.keyWindow()));
        Event e1 = ic().getCurrentEvent();
        assertTrue(Emulator.waitFor(() -> "e2".equals(ic().getCurrentEvent().getId())
                && ic().getCurrentEvent().getWindow() == Emulator.keyWindow(), 25000));
        assertFalse(e1.getWindow().isShowing());
    }

    @Test
    public void b_aFetchedDialogShowsAndOneWithoutSvgOnlyRunsItsCommands() {
        Emulator.press(SELECT);   // e2's link "Play the quiz"
        assertTrue(waitFor(() -> dialogSays("Which planet is the largest?")));
        assertEquals(3, shownDialog().getItems().size());
        CommandBar keys = Emulator.keyWindow().getCommandBar();
        assertEquals("Select", keys.leftLabel.getText());
        assertEquals("Back", keys.rightLabel.getText());
        toHomeScreen();

        int sent = SMS.size();
        deliver("<userDialog><mtv:sms msisdn=\"12345\" prefix=\"HELLO\"/><mtv:closeDialog/></userDialog>");
        assertTrue(waitFor(() -> SMS.size() == sent + 1));
        assertEquals("HELLO", SMS.get(sent)[1]);
        assertEquals(home(), Emulator.keyWindow());
    }

    @Test
    public void c_linksRunTheirCommandsAndFollowTheirHref() {
        selectLink("@SERVER@/result.xml?from=link", "<mtv:closeDialog/>");
        assertTrue(waitFor(() -> logged("GET /result.xml?from=link&UID=")));
        assertTrue(waitFor(() -> dialogSays("Thank you")));
        toHomeScreen();
    }

    @Test
    public void d_voteBySmsAndByHttpAndSeeTheResult() {
        EventMenuItem voteItem = (EventMenuItem) InteractivityController.getInteractivityDataOf(ic()).getMenuItems().elementAt(0);
        voteItem.getListener().onActivate(voteItem);   // the interactivity menu item "Vote"
        assertTrue(waitFor(() -> dialogSays("Song of the day")));
        int sent = SMS.size();
        Emulator.press(DOWN);
        Emulator.press(DOWN);
        Emulator.press(SELECT);   // "Vote by SMS"
        assertTrue(waitFor(() -> SMS.size() == sent + 1));
        assertEquals("12345", SMS.get(sent)[0]);
        assertEquals("VOTE A", SMS.get(sent)[1]);
        assertTrue(waitFor(() -> shownDialog() == null));

        voteItem.getListener().onActivate(voteItem);
        assertTrue(waitFor(() -> dialogSays("Song of the day")));
        Emulator.press(DOWN);
        Emulator.press(SELECT);   // "Vote on the web"
        assertTrue(waitFor(() -> logged("GET /answer?poll=song&choice=A&UID=")));
        assertTrue(waitFor(() -> dialogSays("Your answer has been counted.")));
        toHomeScreen();
    }

    @Test
    public void e_chatAboutTheChannelShownSendsTheTypedTextAndReportsSuccess() throws Exception {
        toHomeScreen();
        Emulator.press(LEFT_SOFT);   // options
        Emulator.press(SELECT);      // "Chat"
        assertTrue(waitFor(() -> screenSays("Chat")));
        Emulator.press('4');
        Emulator.press('4');
        Thread.sleep(1500);          // multi-tap: the letter is taken after a pause
        Emulator.press('4');
        Emulator.press('4');
        Emulator.press('4');
        Thread.sleep(1500);
        Emulator.press(RIGHT_SOFT);  // "Send"
        assertTrue(waitFor(() -> screenSays("Chat with other viewers")));
        Emulator.press(LEFT_SOFT);   // confirm
        assertTrue(waitFor(() -> logged("GET /chat?channelId=101&nickname=stub-uid-1&message=HI&UID=stub-uid-1")));
        assertTrue(waitFor(() -> screenSays("Mensaje enviado.")));
        Emulator.press(LEFT_SOFT);
        assertTrue(waitFor(() -> Emulator.keyWindow() == home()));
    }

    @Test
    public void f_videoInADialogSlideshowAndOverlayKeys() {
        String channel = playing();
        deliver("<userDialog><svg viewBox=\"0 0 176 170\"><video x=\"8\" y=\"8\" width=\"80\" height=\"60\""
                + " stream=\"rtsp://127.0.0.1/live/promo\"/><rightsoftkey name=\"Close\"><mtv:closeDialog/>"
                + "</rightsoftkey></svg></userDialog>");
        // the controller starts the video before it shows the dialog, both under its lock
        assertTrue(waitFor(() -> {
            synchronized (ic()) {
                return "rtsp://127.0.0.1/live/promo".equals(playing()) && shownDialog() != null;
            }
        }));
        toHomeScreen();
        assertTrue(waitFor(() -> channel.equals(playing())));

        assertEquals(3, ServiceRegistry.getInstance().getAppState().getItems().size());
        assertTrue(home().getRootWidget().getChildren().stream().anyMatch(w -> w instanceof Slideshow));
        assertTrue(Emulator.waitFor(() -> logged("GET /img/slide2.png"), 15000));

        deliver("<interactivity><event id=\"banner\" type=\"image\" duration=\"30\">"
                + "<image src=\"@SERVER@/img/slide3.png\"/></event></interactivity>");
        // the event's window is made on first use: asked for under the controller's lock, as the controller does
        assertTrue(waitFor(() -> {
            synchronized (ic()) {
                return ic().getCurrentEvent() != null && "banner".equals(ic().getCurrentEvent().getId())
                        && ic().getCurrentEvent().getWindow() == Emulator.keyWindow();
            }
        }));
        Model banner = ic().getCurrentEvent().getWindow();
        Emulator.press(LEFT);
        assertFalse(banner.isVisible());
        assertNotEquals(banner, Emulator.keyWindow());
        assertTrue(Emulator.waitFor(() -> banner.isVisible() && Emulator.keyWindow() == banner, 6000));
        toHomeScreen();
    }

    @Test
    public void rule_eventsLastTheirDurationThenGoToTheirNext() {
        long start = System.currentTimeMillis();
        deliver("<interactivity><showEvent event=\"a\"/>"
                + "<event id=\"b\" type=\"form\" duration=\"1\" next=\"@SERVER@/next-events\">" + linkDialog(null, "") + "</event>"
                + "<event id=\"a\" type=\"form\" duration=\"3\" next=\"#b\">" + linkDialog(null, "") + "</event>"
                + "</interactivity>");
        assertTrue(waitFor(() -> ic().getCurrentEvent() != null && "a".equals(ic().getCurrentEvent().getId())));
        Event a = ic().getCurrentEvent();
        assertTrue(waitFor(() -> Emulator.keyWindow() == a.getWindow()));
        assertTrue(waitFor(() -> ic().getCurrentEvent() != null && "b".equals(ic().getCurrentEvent().getId())));
        assertTrue(System.currentTimeMillis() - start >= 1500);   // its ticks: the first one comes at once
        assertFalse(a.getWindow().isShowing());
        assertTrue(waitFor(() -> logged("GET /next-events?") && logged("lang=es&cver=3.4.0.0.0&UID=stub-uid-1 -> 404")));
        assertNull(ic().getCurrentEvent());
        toHomeScreen();
    }

    @Test
    public void rule_theCommandTable() {
        AppState app = ServiceRegistry.getInstance().getAppState();
        selectLink(null, "<mtv:redirect xlink:href=\"@SERVER@/result.xml?redirected\"/><mtv:closeDialog/>");
        assertTrue(waitFor(() -> logged("GET /result.xml?redirected&UID=")));
        assertTrue(waitFor(() -> dialogSays("Thank you")));
        toHomeScreen();

        selectLink(null, "<update db=\"slideshow\"/><mtv:closeDialog/>");
        assertTrue(waitFor(() -> logged("GET /slideshow.xml?UID=stub-uid-1 -> 200") && shownDialog() == null));

        assertTrue(app.getSettings().getChannelsUrl() != null);
        selectLink(null, "<set showTutorial=\"false\"/><mtv:closeDialog/>");
        assertTrue(waitFor(() -> app.getSettings().getChannelsUrl() == null));

        deliver("<interactivity><event id=\"x\" type=\"form\" duration=\"30\">"
                + linkDialog(null, "<mtv:event xlink:href=\"#y\"/>") + "</event>"
                + "<event id=\"y\" type=\"form\" duration=\"30\">" + linkDialog(null, "") + "</event></interactivity>");
        assertTrue(waitFor(() -> ic().getCurrentEvent() != null && "x".equals(ic().getCurrentEvent().getId())
                && Emulator.keyWindow() == ic().getCurrentEvent().getWindow()));
        Emulator.press(SELECT);
        assertTrue(waitFor(() -> "y".equals(ic().getCurrentEvent().getId())));
        toHomeScreen();

        selectLink(null, "<mtv:browse xlink:href=\"@SERVER@/help/about.xml\"/><mtv:closeDialog/>");
        assertTrue(waitFor(() -> !ServiceRegistry.getInstance().getPlayer().isPlaying()));   // for the phone's browser

        selectLink(null, "<mtv:switchChannel channel_id=\"102\"/><mtv:closeDialog/>");
        assertTrue(waitFor(() -> "rtsp://127.0.0.1/live/sports".equals(playing()) && ServiceRegistry.getInstance().getPlayer().isPlaying()));
        selectLink(null, "<mtv:switchChannel channel_id=\"101\"/><mtv:closeDialog/>");
        assertTrue(waitFor(() -> "rtsp://127.0.0.1/live/news".equals(playing())));
    }

    /** A parser on the first element of the given markup. */
    static XmlPullParser at(String xml) throws Exception {
        XmlPullParser parser = new KXmlParser();
        parser.setInput(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "UTF-8");
        parser.next();
        return parser;
    }

    static Widget child(Widget parent, Class<?> type) {
        return (Widget) parent.getChildren().stream().filter(type::isInstance).findFirst().orElse(null);
    }

    @Test
    public void rule_aDialogsMarkupIsReadInFull() throws Exception {
        SvgDialogParser dialog = new SvgDialogParser();
        dialog.parse(at("<userDialog><svg viewBox=\"10 20 176 170\"><rightsoftkey name=\"Close\"><mtv:closeDialog/></rightsoftkey>"
                + "<text x=\"8\" y=\"40\" font-size=\"12px\">Rock &amp; Roll</text>"
                + "<rect x=\"8\" y=\"60\" width=\"100.5\" height=\"20\" fill=\"#fc0\"/>"
                + "<polyline points=\"0,0 10,0 10,10\" stroke=\"red\"/><circle cx=\"50\" cy=\"50\" r=\"5\" fill=\"none\"/>"
                + "</svg></userDialog>"));
        SeekPanel root = dialog.getSvgRoot();
        assertEquals(176, root.getViewBox().width);
        assertEquals(Arrays.asList("Rock & Roll"), texts(root, new ArrayList<>()));
        BorderedShape rect = (BorderedShape) child(root, BorderedShape.class);
        assertEquals(100, rect.getBounds().width);
        assertEquals(0xFFFFCC00, rect.primaryColor);
        assertEquals(3, ((Polyline) child(root, Polyline.class)).points.size());
        assertEquals(-1, ((ArcWidget) child(root, ArcWidget.class)).startAngle);

        SvgParser event = new SvgParser();
        event.parse(at("<event><text>Rock &amp; Roll</text></event>"));
        assertEquals(1, event.getItems().size());
        assertEquals("Rock & Roll", ((LineLabel) event.getItems().elementAt(0)).getText());
    }

    @Test
    public void rule_aVoteWithAnEmptyOrMissingNumberSendsNothing() throws Exception {
        int sent = SMS.size();
        selectLink(null, "<mtv:sms msisdn=\"\" prefix=\"VOTE\"/><mtv:closeDialog/>");
        assertTrue(waitFor(() -> shownDialog() == null));
        selectLink(null, "<mtv:sms prefix=\"VOTE\"/><mtv:closeDialog/>");
        assertTrue(waitFor(() -> shownDialog() == null));
        Thread.sleep(500);
        assertEquals(sent, SMS.size());
    }

    @Test
    public void rule_aFailedHttpAnswerLeavesTheDialogUsable() {
        selectLink("@SERVER@/no-such-answer", "");
        assertTrue(waitFor(() -> logged("GET /no-such-answer?UID=stub-uid-1 -> 404")));
        Model dialog = Emulator.keyWindow();
        assertTrue(waitFor(() -> dialog.getHeader().getChildren().stream().noneMatch(w -> w instanceof Spinner)));
        assertTrue(dialogSays("Go"));
        toHomeScreen();   // the dialog still takes its keys
    }

    @Test
    public void rule_aChatMessageTheServerDoesNotTakeIsReportedAsFailed() {
        HttpFeedback refused = new HttpFeedback();
        refused.setServerUrl(server + "/no-chat");
        FeedbackSender.sendFeedback("hello", refused, ServiceRegistry.getInstance().getAppState().getEcdsRoot().findById(101));
        assertTrue(waitFor(() -> logged("GET /no-chat?channelId=101&nickname=stub-uid-1&message=hello")));
        assertTrue(waitFor(() -> screenSays("No se ha podido enviar el mensaje.")));
        Emulator.press(LEFT_SOFT);
        assertTrue(waitFor(() -> Emulator.keyWindow() == home()));
    }

    /** A further user dialog is skipped, also when the document or the connection ends inside it. */
    @Test
    public void rule_skippingAFurtherUserDialogEndsWhereTheDocumentOrTheConnectionEnds() throws Exception {
        Method skip = ServerXmlParser.class.getDeclaredMethod("skipUntilClose", XmlPullParser.class, String.class);
        skip.setAccessible(true);
        for (boolean reset : new boolean[] {false, true}) {
            XmlPullParser mtv = inUserDialog(reset), as = inUserDialog(reset);
            Thread skipping = new Thread(() -> {
                new MtvParser().skipElement(mtv, "userDialog");
                try {
                    skip.invoke(new ServerXmlParser(), as, "userDialog");
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            skipping.setDaemon(true);
            skipping.start();
            skipping.join(5000);
            assertFalse("skip ends, connection reset: " + reset, skipping.isAlive());
        }
    }

    /** A parser on a user dialog's start tag; the document ends after, or the connection is reset. */
    static XmlPullParser inUserDialog(boolean reset) throws Exception {
        InputStream in = new ByteArrayInputStream("<mtv>\n<userDialog>\n<svg>\n".getBytes(StandardCharsets.UTF_8));
        if (reset) {
            in = new SequenceInputStream(in, new InputStream() {
                public int read() throws IOException {
                    throw new IOException("Connection reset");
                }
            });
        }
        XmlPullParser parser = new KXmlParser();
        parser.setInput(in, "UTF-8");
        parser.nextTag();
        parser.nextTag();
        return parser;
    }

    @Test
    public void rule_theChatTextKeptFromTheLastMessageIsEditedFromItsEnd() {
        Param field = new Param(Fonts.smallPlain, Fonts.smallPlain, 0, false, false, false);
        field.setPrefix("HI");
        field.handleKey(new KeyEvent(1, LEFT));
        field.handleKey(new KeyEvent(1, -8));   // clear: the letter before the cursor
        assertEquals("I", field.getText());
    }
}
