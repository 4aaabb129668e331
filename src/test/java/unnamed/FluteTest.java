package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Interactive content over FLUTE: token, ALC packets, FDT, file assembly. */
public class FluteTest {

    private static Path senderLog;

    /**
     * The stand-in sender listens on the UDP port with the number of the stand-in HTTP server, which
     * start-flute.xml names as udpServer. It answers the token with one FDT announcing the timed events
     * (TOI 1), a user dialog (TOI 2) and a setup document of more than 128 blocks (TOI 3), in 16-byte
     * blocks, each block sent twice. The viewer watches News: the player's start makes
     * InteractivityThread start the FLUTE session.
     */
    @BeforeClass
    public static void watchChannelWithFluteSetup() throws Exception {
        Emulator.startServer();
        StringBuilder padding = new StringBuilder();
        while (padding.length() < 2500) {
            padding.append("<!-- padding so that the file takes more than 128 blocks -->\n");
        }
        Path big = Files.createTempFile("flute", ".xml");
        Files.write(big, ("<mtv><setup>" + padding + "<vod location=\"flute-file-3\"/></setup></mtv>").getBytes());
        senderLog = Files.createTempFile("flutesender", ".log");
        Process sender = new ProcessBuilder("python3", "stubs/flutesender.py", String.valueOf(Emulator.port),
                "stubs/server/flute/events.xml", "stubs/server/flute/dialog.xml", big.toString(),
                "--block", "16", "--repeat").redirectErrorStream(true).redirectOutput(senderLog.toFile()).start();
        Runtime.getRuntime().addShutdownHook(new Thread(sender::destroy));
        assertTrue(Emulator.waitFor(() -> senderLog().contains("listening"), 10000));
        Emulator.startMidlet("URI-Init: http://127.0.0.1:" + Emulator.port + "/start-flute.xml");
        AppState app = ServiceRegistry.getInstance().getAppState();
        assertTrue(Emulator.waitFor(() -> app.getEcdsRoot().findById(101).isSubscribed(), 20000));
        app.getSettings().getChannelList().switchContent(app.getEcdsRoot().findById(101), false);
    }

    static String senderLog() {
        try {
            return new String(Files.readAllBytes(senderLog), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    static boolean says(Widget w, String text) {
        if (w instanceof LineLabel && text.equals(((LineLabel) w).getText())) {
            return true;
        }
        for (Object child : w.getChildren()) {
            if (says((Widget) child, text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void receivesTheAnnouncedDocumentsAndRunsThem() {
        InteractivityController ic = ServiceRegistry.getInstance().getMainController().getInteractivityController();
        assertTrue(Emulator.waitFor(() -> ic.getCurrentEvent() != null, 30000));     // e1, then e2
        assertTrue(Emulator.waitFor(() -> Emulator.keyWindow().getRootWidget() instanceof SeekPanel
                && says(Emulator.keyWindow().getRootWidget(), "Delivered over FLUTE"), 10000));
    }

    @Test
    public void severalFilesOfOneFdtArriveUnderTheirToisWithRepeatedBlocks() {
        ServerSettings settings = ServiceRegistry.getInstance().getAppState().getSettings();
        assertTrue(senderLog(), Emulator.waitFor(() -> "flute-file-3".equals(settings.getFolderBaseUrl()), 20000));
    }

    @Test
    public void listenerShutDownBeforeItRunsEnds() throws InterruptedException {
        DatagramListener listener = new DatagramListener("127.0.0.1:9", 10, "early-stop", new Recorder());
        listener.shutdown();    // as FluteSession.stop() when the next channel starts at once
        listener.start();
        listener.join(5000);
        assertFalse(listener.isAlive());
    }

    /** Records what AlcPacketHandler hands to the session. */
    static class Recorder implements SessionListener {
        final List<String> calls = new ArrayList<>();

        public void addFile(long toi, long size) {
            calls.add("file " + toi + " " + size);
        }

        public void receivePacket(byte[] data, long toi, int block) {
            calls.add("data " + toi + " " + block + " " + new String(data, StandardCharsets.ISO_8859_1));
        }
    }

    static List<String> parse(byte[] packet) {
        Recorder r = new Recorder();
        new AlcPacketHandler(r).parseAlcPacket(packet, packet.length);
        return r.calls;
    }

    /** The sender's layout: 16-byte LCT header (S=1, O=1), SBN 0, ESI block, payload. */
    static byte[] packet(int codepoint, int toi, int block, String payload) {
        byte[] p = payload.getBytes(StandardCharsets.ISO_8859_1);
        byte[] d = new byte[20 + p.length];
        d[0] = 0x10;
        d[1] = (byte) 0xA0;
        d[2] = 4;
        d[3] = (byte) codepoint;
        d[11] = 1; // TSI 1
        d[12] = (byte) (toi >> 24); d[13] = (byte) (toi >> 16); d[14] = (byte) (toi >> 8); d[15] = (byte) toi;
        d[18] = (byte) (block >> 8); d[19] = (byte) block;
        System.arraycopy(p, 0, d, 20, p.length);
        return d;
    }

    @Test
    public void headerFieldsGiveObjectBlockAndPayload() {
        // C=1 (8-byte CCI), S=1 O=1 H=1 (48-bit TSI and TOI), T=1 R=1, a 4-byte header extension: 36 bytes
        byte[] d = new byte[36 + 4 + 5];
        d[0] = 0x14;
        d[1] = (byte) 0xBC;
        d[2] = 9;
        int toiAt = 4 + 8 + 6;
        for (int i = 0; i < 6; i++) {
            d[toiAt + i] = (byte) (i + 1);          // TOI 0x010203040506
        }
        d[toiAt + 6] = (byte) 0xFF;                 // sender time, residual time, extension: skipped
        d[36 + 2] = 0x01;                           // FEC payload ID: SBN 0, ESI 300
        d[36 + 3] = 0x2C;
        System.arraycopy("hello".getBytes(StandardCharsets.ISO_8859_1), 0, d, 40, 5);
        assertEquals(Arrays.asList("data " + 0x010203040506L + " 300 hello"), parse(d));
    }

    @Test
    public void packetWithAnotherCodepointIsIgnored() {
        assertEquals(Arrays.asList(), parse(packet(1, 5, 0, "<mtv/>")));
        assertEquals(Arrays.asList("data 5 0 <mtv/>"), parse(packet(0, 5, 0, "<mtv/>")));
    }

    @Test
    public void fdtAnnouncesEachFileWithItsOwnLength() {
        String fdt = "<?xml version=\"1.0\"?>\n<FDT-Instance xmlns=\"urn:IETF:metadata:2005:FLUTE:FDT\" Expires=\"3900000000\">\n"
                + "<File TOI=\"3\" Content-Length=\"1200\" Transfer-Length=\"900\" Content-Type=\"text/xml\"/>\n"
                + "<File TOI=\"4\" Content-Length=\"700\"/>\n</FDT-Instance>";
        assertEquals(Arrays.asList("file 3 900", "file 4 700"), parse(packet(0, 0, 0, fdt)));
    }

    @Test
    public void fileCompletesWhenEveryBlockIsInAndARepeatCountsOnce() {
        FileAssembly f = new FileAssembly(7, 10);
        f.addBlock("4567".getBytes(), 1);
        f.addBlock("4567".getBytes(), 1);
        f.addBlock("0123".getBytes(), 0);
        assertFalse(f.isComplete());
        f.addBlock("89".getBytes(), 2);
        assertTrue(f.isComplete());
        assertArrayEquals("0123456789".getBytes(), f.assemble());
    }
}
