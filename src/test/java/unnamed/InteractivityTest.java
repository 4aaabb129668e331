package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Interactive TV over HTTP (issue 7): timed events, user dialogs, commands, votes by SMS and HTTP,
 * chat, video in a dialog, slideshow, overlay keys. The viewer watches channel 101; the player's
 * start makes InteractivityThread fetch the stand-in server's interactivity.xml (e1, then e2).
 * The jobs run in name order: job1 needs the events of that first fetch.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InteractivityTest {

    static final int SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final List<String[]> SMS = org.microemu.cldc.sms.Connection.SENT;
    static String server;

    @BeforeClass
    public static void watchChannel() throws Exception {
        Emulator.startMidlet();
        server = "http://127.0.0.1:" + Emulator.port;
        AppState app = ServiceRegistry.getInstance().getAppState();
        assertTrue(waitFor(() -> app.getEcdsRoot().findById(101) != null && app.getEcdsRoot().findById(101).isLoaded()));
        app.getSettings().getChannelList().switchContent(app.getEcdsRoot().findById(101), false);   // as the channel list does
    }

    static InteractivityController ic() {
        return ServiceRegistry.getInstance().getMainController().getMainScreen();
    }

    static boolean waitFor(BooleanSupplier condition) {
        return Emulator.waitFor(condition, 10000);
    }

    /** Hands a document to the parsers as HttpLoader does with what it fetched. */
    static void deliver(String body) {
        String xml = "<mtv version=\"1.0\">" + body.replace("@SERVER@", server) + "</mtv>";
        Protocol.readProtocol(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).onAbort();
    }

    static String dialog(String svg) {
        return "<userDialog><svg viewBox=\"0 0 176 170\">" + svg + "</svg></userDialog>";
    }

    /** The dialog shown now (the key window's SeekPanel), or null. */
    static SeekPanel shownDialog() {
        Model window = Emulator.keyWindow();
        return window != null && window.getRootWidget() instanceof SeekPanel ? (SeekPanel) window.getRootWidget() : null;
    }

    static List<String> texts(Widget w, List<String> into) {
        if (w instanceof TextLabel2 && ((TextLabel2) w).getText() != null) {
            into.add(((TextLabel2) w).getText());
        } else if (w instanceof TextWidget && ((TextWidget) w).text != null) {
            into.add(((TextWidget) w).text);
        }
        for (Object child : w.getChildren()) {
            texts((Widget) child, into);
        }
        return into;
    }

    static boolean dialogSays(String text) {
        SeekPanel dialog = shownDialog();
        return dialog != null && texts(dialog, new ArrayList<>()).contains(text);
    }

    static boolean logged(String request) {
        try {
            return Emulator.serverLog().contains(request);
        } catch (Exception e) {
            return false;
        }
    }

    static void closeDialog() {
        Emulator.press(RIGHT_SOFT);
        assertTrue(waitFor(() -> shownDialog() == null && ic().getCurrentEvent() == null
                || shownDialog() == null));
    }

    @Test
    public void job1_timedEventsAppearAndChangeAfterTheirDuration() {
        assertTrue(waitFor(() -> logged("GET /interactivity.xml?lang=es&cver=3.4.0.0.0")));
        assertTrue(waitFor(() -> ic().getCurrentEvent() != null && "e1".equals(ic().getCurrentEvent().getId())));
        Event e1 = ic().getCurrentEvent();
        assertEquals(e1.getWindow(), Emulator.keyWindow());
        assertTrue(Emulator.waitFor(() -> "e2".equals(ic().getCurrentEvent().getId()), 25000));
        assertFalse(e1.getWindow().isShowing());
        assertEquals(ic().getCurrentEvent().getWindow(), Emulator.keyWindow());
    }

    @Test
    public void job2_aFetchedDialogShowsAndOneWithoutSvgOnlyRunsItsCommands() {
        Emulator.press(SELECT);   // e2's link "Play the quiz"
        assertTrue(waitFor(() -> dialogSays("Which planet is the largest?")));
        SeekPanel quiz = shownDialog();
        assertEquals(3, quiz.getItems().size());
        CommandBar keys = Emulator.keyWindow().getCommandBar();
        assertEquals("Select", keys.leftLabel.getText());
        assertEquals("Back", keys.rightLabel.getText());
        closeDialog();

        int sent = SMS.size();
        Model before = Emulator.keyWindow();
        deliver("<userDialog><mtv:sms msisdn=\"12345\" prefix=\"HELLO\"/><mtv:closeDialog/></userDialog>");
        assertTrue(waitFor(() -> SMS.size() == sent + 1));
        assertEquals("HELLO", SMS.get(sent)[1]);
        assertEquals(before, Emulator.keyWindow());
    }

    @Test
    public void job3_linksRunTheirCommandsAndFollowTheirHref() {
        deliver(dialog("<a xlink:href=\"@SERVER@/result.xml?from=link\"><mtv:closeDialog/>"
                + "<text x=\"8\" y=\"20\">Go</text></a>"));
        assertTrue(waitFor(() -> dialogSays("Go")));
        Emulator.press(SELECT);
        assertTrue(waitFor(() -> logged("GET /result.xml?from=link&UID=")));
        assertTrue(waitFor(() -> dialogSays("Thank you")));
        closeDialog();
    }

    @Test
    public void job4_voteBySmsAndByHttpAndSeeTheResult() {
        EventMenuItem voteItem = (EventMenuItem) InteractivityController.getInteractivityDataOf(ic()).getMenuItems().elementAt(0);
        voteItem.getListener().onActivate(voteItem);   // the menu item "Vote"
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
        closeDialog();
    }

    /** Closes what covers the home screen (events, dialogs) with the right soft key. */
    static void toHomeScreen() {
        Model home = ServiceRegistry.getInstance().getMainController().getHomeScreen();
        for (int i = 0; i < 5 && Emulator.keyWindow() != home; i++) {
            Emulator.press(RIGHT_SOFT);
            waitFor(() -> Emulator.keyWindow() == home);
        }
        assertEquals(home, Emulator.keyWindow());
    }

    static boolean screenSays(String text) {
        Model window = Emulator.keyWindow();
        return window != null && window.getRootWidget() != null
                && texts(window.getRootWidget(), new ArrayList<>()).contains(text);
    }

    @Test
    public void job5_chatAboutTheChannelShownSendsTheTypedTextAndReportsSuccess() throws Exception {
        toHomeScreen();
        Emulator.press(LEFT_SOFT);   // options
        Emulator.press(SELECT);      // "Chat"
        assertTrue(waitFor(() -> screenSays("Chat")));
        Emulator.press('4');
        Emulator.press('4');
        Thread.sleep(1500);
        Emulator.press('4');
        Emulator.press('4');
        Emulator.press('4');
        Thread.sleep(1500);
        Emulator.press(RIGHT_SOFT);  // "Send"
        assertTrue(waitFor(() -> screenSays("Chat with other viewers")));
        Emulator.press(LEFT_SOFT);   // confirm
        assertTrue(waitFor(() -> logged("GET /chat?channelId=101&nickname=stub-uid-1&message=Hi&UID=stub-uid-1")));
        assertTrue(waitFor(() -> screenSays("Mensaje enviado.")));
    }
}
