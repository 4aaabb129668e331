/*
 * Runs a thread that exchanges token datagrams over a single UDP connection. The constructor reads
 * the configured local port and prepares an AlcPacketHandler with the address, interval and label.
 * run opens the connection and starts a DatagramSendTask on a Timer to send the label at
 * intervals. Each received packet that does not carry this listener's own token goes to the
 * handler. shutdown may be called from another thread; it clears the volatile running flag and
 * closes the connection, timer and task.
 */
package unnamed;

import java.util.Timer;

public class DatagramListener
    extends Thread 
{
    private static final int maxErrors = 3;

    private UdpConnection connection = null;
    private Timer timer;
    private DatagramSendTask sendTask;
    private volatile boolean running;
    private AlcPacketHandler options;
    public short errorCount;
    public boolean hasLocalPort;
    public int localPort;

    /**
     * @param contentLocation  
     *      The UDP address to listen on 
     * @param intervalSeconds 
     *      The time in seconds between successive token packets
     * @param label 
     *      The label/token to transmit 
     * 
     */
    public DatagramListener(String contentLocation,
                            int intervalSeconds,
                            String label,
                            SessionListener handler)
    {
        this.running = true;
        this.errorCount = 0;
        this.hasLocalPort = false;
        this.localPort = -1;

        this.localPort = ServiceRegistry.getInstance().getAppState().getSettings().getFlutePort();
        // A configured port of -1 means none, so run then opens the connection toward
        // contentLocation instead of binding a local port.
        this.hasLocalPort = (this.localPort != -1);
        
        this.options = new AlcPacketHandler(handler);

        this.options.setContentLocation(contentLocation);
        this.options.tokenInterval = intervalSeconds;
        this.options.label = label;
    }

    public void run() 
    {
        byte receiveBuffer[];
        String receivedToken;
        int labelSize;
        int bufferSize;
        int size;

        try {
            labelSize = this.options.label.length();
            
            this.connection = new UdpConnection();

            if(this.hasLocalPort == true) {
                this.connection.open("datagram://:" + this.localPort);
            } else {
                this.connection.open("datagram://" + this.options.contentLocation);
            }

            this.timer = new Timer();
            this.sendTask = new DatagramSendTask(this.connection, this.options.label, this.options.contentLocation);
            // The first token goes out at once and then every intervalSeconds seconds; for
            // example, 5 gives a 5000 ms period.
            this.timer.schedule(this.sendTask, 0, this.options.tokenInterval * 1000);

            while (running) {
                receiveBuffer = new byte[1024];
                size = 0;
                bufferSize = 1024;
                // A negative size counts as a read error and zero as an empty read. Both increase
                // errorCount and skip parsing, and only a packet with data resets the count.
                size = connection.receive(receiveBuffer, bufferSize);
                if(size < 0) {
                    Log.log(67108864L, "UDP read error");
                    this.errorCount++;
                    continue;
                } else if(size == 0 ){
                    if(this.errorCount >= maxErrors) {
                    }
                    this.errorCount++;
                    continue;
                }
                // Reads the label-sized text after the two length bytes, matching the layout
                // DatagramSendTask writes, so a packet carrying this listener's own label is
                // recognised and dropped.
                receivedToken = new String(receiveBuffer, 2, labelSize);
                this.errorCount = 0;
                if(receivedToken.startsWith(this.options.label)) { //disregard bounces
                    Log.log(536870912L, "Received bounced token");
                    continue;
                }

                try {
                    // An error from one packet is logged and the loop keeps receiving.
                    this.options.parseAlcPacket(receiveBuffer, size);
                } catch(Exception e) {
                    Log.logException(this, e);
                }
            }
            shutdown();     // a shutdown before the connection and timer were made could not release them
        } catch (Exception e) {
            Log.logException(this, e);
        }
    }

    public void shutdown() 
    {    
        this.running = false;
        if(this.connection != null) {
            this.connection.close();
        }
        
        if(this.timer != null) {
            this.timer.cancel();
        }
        if(this.sendTask != null) {
            this.sendTask.cancel();
        }
    }
}
