package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Settings: the language list, the translations it loads and the kept choice;
 * the backlight kept on through the Nokia DeviceControl stand-in.
 */
public class SettingsTest {

    /** What the MIDlet printed (the DeviceControl stand-in reports there). */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @BeforeClass
    public static void start() throws Exception {
        // a home of its own, so the record stores start empty
        System.setProperty("user.home", Files.createTempDirectory("settings").toString());
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public synchronized void write(int b) {
                console.write(b);
                printed.write(b);
            }
        }, true));
        Emulator.startMidlet();
        assertTrue(Emulator.waitFor(() -> Emulator.keyWindow() != null, 15000));
    }

    static Session strings() {
        return ServiceRegistry.getInstance().getSession();
    }

    @Test
    public void choosingALanguageInTheSettingsChangesTheTextsAndIsKept() {
        assertEquals("Ajustes", strings().translate(101));
        Emulator.press(-7); // right soft key: the service menu
        assertTrue(Emulator.waitFor(() -> Emulator.keyWindow().getRootWidget() instanceof CarouselWidget, 5000));
        CarouselWidget menu = (CarouselWidget) Emulator.keyWindow().getRootWidget();
        for (int i = 0; i < menu.items.size() && ((EventMenuItem) menu.items.elementAt(menu.selectedIndex)).getIndex() != 101; i++) {
            Emulator.press(-4);
        }
        Emulator.press(-5); // the Settings entry opens the language list
        assertTrue(Emulator.waitFor(() -> Emulator.keyWindow().getFocused() instanceof EventMenuItem, 5000));
        Model settings = Emulator.keyWindow();
        assertEquals("Español", ((EventMenuItem) settings.getFocused()).getTitle());
        Emulator.press(-2); // down to the second language
        assertEquals("English", ((EventMenuItem) settings.getFocused()).getTitle());
        Emulator.press(-6); // left soft key: select

        assertEquals("Settings", strings().translate(101));
        assertEquals("en", strings().getLocaleCode());
        // the home window is drawn again with the new texts
        CommandBar bar = Emulator.keyWindow().getCommandBar();
        assertTrue(Emulator.waitFor(() -> "Services".equals(bar.rightLabel.getText()), 3000));
        // the next start reads the choice from the record store "loccof"
        UserData next = new UserData(new Session(), new RecordStoreStorage("loccof"), null);
        assertEquals(1, next.getLanguage());
    }

    @Test
    public void aTextIsLookedUpByItsIdAndAMissingIdGivesAnEmptyText() {
        Session session = new Session();
        session.setLocale((MediaInfo) LocaleSupport.createLanguages().elementAt(0));
        assertEquals("Favoritos", session.translate(900));
        assertEquals("", session.translate(4711));
    }

    @Test
    public void theBacklightIsKeptOnThroughTheDeviceControl() {
        assertTrue(Emulator.waitFor(() -> printed.toString().contains("DeviceControl.setLights(0, 100)"), 6000));
    }
}
