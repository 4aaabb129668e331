/*
 * Stand-in for the PC or phone at the other end of the client's Bluetooth log
 * (Logging-Strategy: BT). The client's BluetoothLogger offers its log as an SPP
 * service (UUID 11111111111111111111111111111111, name "Logging"); this reader
 * finds that service over bluecove's emulated Bluetooth stack (bluecove-emu),
 * connects and prints each line it receives.
 *
 * The emulated stack's devices meet in an emulator server reached over RMI. The
 * reader runs that server in its own process, so start it first:
 *   java -cp target/tvclient-3.4.0-stubs.jar:BLUECOVE_JAR:BLUECOVE_EMU_JAR stubs.BtLogReader [RMI_PORT]
 * then start the MIDlet's JVM with
 *   -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost -Dbluecove.emu.rmiRegistryPort=RMI_PORT
 * RMI_PORT defaults to 8190. The reader waits for the service, prints
 * "connected to URL", then each log line; when the client closes the link it
 * waits for the service again.
 */
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;

import com.intel.bluetooth.MicroeditionConnector;

public class BtLogReader {

    /** The service UUID of BluetoothLogger. */
    static final String SERVICE_UUID = "11111111111111111111111111111111";

    public static void main(String[] args) throws Exception {
        String port = args.length > 0 ? args[0] : "8190";
        System.setProperty("bluecove.stack", "emulator");
        // this process hosts the emulator server (RMI registry + device manager)
        System.setProperty("bluecove.emu.rmiRegistry", "true");
        System.setProperty("bluecove.emu.rmiRegistryPort", port);
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        }

        LocalDevice local = LocalDevice.getLocalDevice();
        System.out.println("BtLogReader: emulated device " + local.getBluetoothAddress()
                + ", emulator server on RMI port " + port + "; waiting for the Logging service");
        System.out.flush();
        DiscoveryAgent agent = local.getDiscoveryAgent();
        UUID uuid = new UUID(SERVICE_UUID, false);

        while (true) {
            String url = agent.selectService(uuid, ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
            if (url == null) {
                Thread.sleep(1000);
                continue;
            }
            try {
                read(url);
            } catch (IOException e) {
                System.out.println("BtLogReader: link ended: " + e);
            }
            Thread.sleep(1000);
        }
    }

    private static void read(String url) throws IOException {
        StreamConnection connection = (StreamConnection) MicroeditionConnector.open(url);
        try {
            System.out.println("BtLogReader: connected to " + url);
            System.out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.openInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                System.out.println(line);
                System.out.flush();
            }
            System.out.println("BtLogReader: the client closed the link");
        } finally {
            connection.close();
        }
    }
}
