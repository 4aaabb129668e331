/*
 * Mirrors each status event to the most recently connected Bluetooth serial (btspp) client. The
 * constructor makes the device discoverable and then starts a background thread that opens a
 * server notifier and loops accepting connections. Each accepted connection replaces the output
 * stream that onEvent writes to, so only the newest client receives later lines. The accept thread
 * and the callers of onEvent and onComplete share the stream, connection, notifier and running
 * flag. onComplete clears the flag and closes all three resources.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class BluetoothLogger implements StatusListener
{
	/**
	 * Joined with serviceName into the btspp server URL that the accept thread opens.
	 */
	public static String serviceUuid = "11111111111111111111111111111111";
	
	public static String serviceName = "Logging";
	
	/**
	 * Output stream of the latest accepted client. It is replaced by the accept loop and read by
	 * onEvent, and it is null until a client connects and again after onComplete.
	 */
	public OutputStream clientOut = null;

	public StreamConnectionNotifier notifier = null;
	
	public StreamConnection connection = null;
	
	/**
	 * Set true by the accept thread just before it opens the notifier and cleared by onComplete.
	 * The loop tests it only after each blocking accept has returned.
	 */
	public boolean running = false;
	
	public BluetoothLogger()
	{
		try
		{
			//Make device discoverable
			LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// If discoverability cannot be set, the accept thread is never started, so clientOut
			// stays null and every onEvent call writes nothing.
			return;
		}

		//Create Thread to accept new connections while doing other stuff
		new Thread()
        {
			public void run()
            {
                try
                {
                	// create serverside url
                	String url = "btspp://localhost:" + BluetoothLogger.serviceUuid + ";name=" + BluetoothLogger.serviceName;
                	//Create message to send
                    String message = "Logging started...\r\n";
                    running = true;
                    
                    //Create stream connection notifier
                    notifier = (StreamConnectionNotifier)Connector.open(url);

                    // acceptAndOpen blocks until a client connects. Each pass therefore handles
                    // exactly one new client and then waits for the next.
                    while(running)
                    {
                    	//Accept connection
                    	connection = notifier.acceptAndOpen();
                    	
                    	//Close old output stream
                    	if(clientOut != null)
                    	{
                    		// Closing the previous stream before taking the new one keeps a single
                    		// active writer for onEvent.
                    		clientOut.close();
                    	}
                    	
                    	//Open output stream of the new connection
                    	clientOut = ((OutputConnection)connection).openOutputStream();

                    	//Send data
                    	clientOut.write(message.getBytes());
                    }
                }
                catch(IOException e)
                {
                	//Print exception
                	e.printStackTrace();
                }
            }
          }.start();
    }
	
    public void onEvent(String data)
    {
    	//Write to client, if any
		if(clientOut != null)
		{
			try
			{
				// Each event becomes one CRLF-terminated line. A failed write is only printed, and
				// the stream is kept for the next event.
				clientOut.write((data + "\r\n").getBytes());
			}
			catch(Exception e)
			{
				System.out.println(e.toString());
			}
		}
    }
    
    /**
     * The order is stream, then connection, then notifier. Each close ignores its IOException and
     * the field is nulled afterwards, so a repeated call skips the resources that are already
     * released.
     */
    public void onComplete()
    {
    	//Set running to false
    	running = false;
    	
    	//Close output stream
    	if(clientOut != null)
    	{
    		try
    		{
    			clientOut.close();
    		}
    		catch(IOException e)
    		{
    			
    		}
    		
    		clientOut = null;
    	}
    	
    	//Close connection
    	if(connection != null)
    	{
    		try
    		{
    			connection.close();
    		}
    		catch(IOException e)
    		{
    			
    		}
    		
    		connection = null;
    	}
    	
    	//Close connection notifier
    	if(notifier != null)
    	{
    		try
    		{
    			notifier.close();
    		}
    		catch(IOException e)
    		{
    			
    		}
    		
    		notifier = null;
    	}
    }
}
