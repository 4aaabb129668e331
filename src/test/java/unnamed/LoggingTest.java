package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import se.melterel.tvclient.RichMediaMIDlet;

/**
 * Logging: the JAD's Logging-Strategy picks the logger, Logging-Origins the lines.
 * The MIDlet starts with LOCAL_FILE; NET and BT are then picked the same way (Log.initLogging).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoggingTest {

    static File logDir;

    @BeforeClass
    public static void start() throws Exception {
        File home = Files.createTempDirectory("logging").toFile();
        System.setProperty("user.home", home.getPath());
        // JSR-75 maps file:///c:/other/ here; the directory is the phone's, the app does not create it
        logDir = new File(home, ".microemulator/filesystem/c:/other");
        assertTrue(logDir.mkdirs());
        Emulator.startMidlet("Logging-Strategy: LOCAL_FILE", "Logging-Origins: WINDOW_SERVER");
        assertTrue(Emulator.waitFor(() -> Emulator.keyWindow() != null, 15000));
    }

    static List<String> fileLines() throws Exception {
        File[] files = logDir.listFiles((dir, name) -> name.startsWith("MobileTV_log_") && name.endsWith(".txt"));
        assertEquals(1, files.length);
        return Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8);
    }

    /** Opens and closes the service menu: the window server logs each step (origin WINDOW_SERVER). */
    static void openAndCloseAWindow() {
        Emulator.press(-7);
        Emulator.press(-6);
    }

    @Test
    public void aLocalFileGetsTheLinesOfTheChosenOriginsUntilDestroyApp() throws Exception {
        openAndCloseAWindow();
        assertTrue(Emulator.waitFor(() -> {
            try {
                return fileLines().contains("INFO:WINDOW_SERVER:Top of go back stack: EMPTY");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        for (String line : fileLines()) {
            // other origins are left out; errors, exceptions and warnings always pass
            assertTrue(line, line.matches("((INFO|ERROR|EXCEPTION):)?(WINDOW_SERVER|ERROR|EXCEPTION|WARNING):.*"));
        }
        RichMediaMIDlet.getInstance().destroyApp(true);
        int closed = fileLines().size();
        openAndCloseAWindow();
        Thread.sleep(300);
        assertEquals(closed, fileLines().size());
    }

    @Test
    public void bNetSendsEachLineToTheLogServer() throws Exception {
        // logs.example is reached through the stand-in server, set as this JVM's HTTP proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(Emulator.port));
        Log.initLogging("NET", "WINDOW_SERVER");
        openAndCloseAWindow();
        assertTrue(Emulator.waitFor(() -> {
            try {
                return Emulator.serverLog().contains("GET /static-www/as/log.jsp?file=client.log&log=INFO:WINDOW_SERVER:Set key window");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    @Test
    public void cBluetoothOffersTheLinesToTheReader() throws Exception {
        // the reader (stubs/BtLogReader) hosts the emulated stack's device manager; this JVM joins it
        int port;
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File out = File.createTempFile("btreader", ".log");
        Process reader = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "stubs.BtLogReader",
                String.valueOf(port)).redirectErrorStream(true).redirectOutput(out).start();
        try {
            assertTrue(Emulator.waitFor(() -> read(out).contains("waiting for the Logging service"), 10000));
            System.setProperty("bluecove.stack", "emulator");
            System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
            System.setProperty("bluecove.emu.rmiRegistryPort", String.valueOf(port));
            Log.initLogging("BT", "WINDOW_SERVER");
            assertTrue(Emulator.waitFor(() -> read(out).contains("Logging started..."), 30000));
            openAndCloseAWindow();
            assertTrue(Emulator.waitFor(() -> read(out).contains("INFO:WINDOW_SERVER:Set key window"), 5000));
            RichMediaMIDlet.getInstance().destroyApp(true);
            assertTrue(read(out), Emulator.waitFor(() -> read(out).contains("the client closed the link"), 5000));
        } finally {
            reader.destroy();
        }
    }

    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
