package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test harness: starts the stand-in server (stubs/tvserver.py) and the MIDlet in MicroEmulator's
 * headless host from the built JAD, as a phone starts it, and presses keys on its canvas.
 * Each test class runs in its own JVM (see pom.xml), so the MIDlet starts once per class.
 */
public final class Emulator {

    public static int port;
    private static Process server;
    private static Path serverLog;

    private Emulator() {
    }

    /** Starts the stand-in server on a free port; returns its base URL. */
    public static synchronized String startServer() throws Exception {
        if (server == null) {
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            serverLog = Files.createTempFile("tvserver", ".log");
            server = new ProcessBuilder("python3", "stubs/tvserver.py", String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(serverLog.toFile()).start();
            final Process started = server;
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
            if (!waitFor(() -> {
                try (Socket s = new Socket("127.0.0.1", port)) {
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }, 10000)) {
                throw new IllegalStateException("stand-in server did not start");
            }
        }
        return "http://127.0.0.1:" + port;
    }

    /** What the stand-in server logged: one line per request. */
    public static String serverLog() throws IOException {
        return new String(Files.readAllBytes(serverLog), StandardCharsets.UTF_8);
    }

    /**
     * Starts the MIDlet from target/tvclient.jad with its addresses pointed at the stand-in server.
     * Each "Name: value" given replaces that property of the JAD (an empty value removes it).
     */
    public static void startMidlet(String... properties) throws Exception {
        startServer();
        List<String> jad = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("target/tvclient.jad"))) {
            line = line.replace("127.0.0.1:8080", "127.0.0.1:" + port);
            for (String p : properties) {
                if (line.startsWith(p.substring(0, p.indexOf(':') + 1))) {
                    line = null;
                    break;
                }
            }
            if (line != null) {
                jad.add(line);
            }
        }
        for (String p : properties) {
            if (p.substring(p.indexOf(':') + 1).trim().length() > 0) {
                jad.add(p);
            }
        }
        File file = File.createTempFile("tvclient", ".jad", new File("target"));
        file.deleteOnExit();
        Files.write(file.toPath(), jad);
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad",
                file.getPath(), "se.melterel.tvclient.RichMediaMIDlet"});
    }

    /** Polls the condition every 50 ms until it holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.getAsBoolean()) {
                    return true;
                }
            } catch (RuntimeException e) {
                // not there yet
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** A short press, as the canvas receives it. */
    public static void press(int keyCode) {
        WindowManager.getInstance().canvas.keyReleased(keyCode);
    }

    /** A long press: the key repeats, then is released. */
    public static void longPress(int keyCode) {
        MainCanvas canvas = WindowManager.getInstance().canvas;
        canvas.keyRepeated(keyCode);
        canvas.keyReleased(keyCode);
    }

    /** The window that takes the keys now. */
    public static Model keyWindow() {
        return WindowManager.getInstance().getKeyWindow();
    }
}
