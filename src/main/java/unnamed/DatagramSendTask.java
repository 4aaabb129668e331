/*
 * Sends one fixed token datagram to a fixed address over a shared UDP connection each time the
 * timer fires. The token is built once in the constructor and resent unchanged.
 */
package unnamed;

import java.util.TimerTask;

public class DatagramSendTask
    extends TimerTask 
{

    public byte token[];
    public String address;
    private UdpConnection sender;

    public DatagramSendTask(UdpConnection receiverSender,
                            String label,
                            String contentLocation)
    {
        int labelSize;

        labelSize = label.length();
        this.address = contentLocation;
        this.sender = receiverSender;
        this.token = new byte[2 + labelSize];
        // label length is sent as two nibbles ahead of the label bytes
        this.token[0] = (byte)((labelSize & 0xf0) >> 4);
        // For example, a 26-character label (0x1A) gives bytes 1 and 10, and only the low eight
        // bits of the length survive.
        this.token[1] = (byte)(labelSize & 0x0f);
        System.arraycopy(label.getBytes(), 0, this.token, 2, labelSize);
    }

    public final void run() 
    {
        try {
            this.sender.send(this.sender.newPacket(this.token, this.address));
        } catch (Exception e) {
            Log.logException(this, e);
        }
    }
}
