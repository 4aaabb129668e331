/*
 * Wraps a UDPDatagramConnection opened from a URI through Connector and reports results as int
 * codes instead of exceptions: 0 for success, a negative ERR_ constant for failure, and, for
 * receive, the byte count read. open must succeed before any other method is called, since each
 * uses the connection field it sets.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.Datagram;
import javax.microedition.io.DatagramConnection;
import javax.microedition.io.UDPDatagramConnection;

public class UdpConnection {
  public UDPDatagramConnection connection;
  public static int ERR_TIMEOUT = -4000;
  public static int ERR_CLOSED = -4001;
  public static int ERR_READ = -4002;
  public static int ERR_WRITE = -4003;
  public static int ERR_UNKNOWN = -4004;

  public int lastError = 0;
  public String remoteUri;
  
  public int open(String uri) 
  {
    int rv = 0;
    try 
    {
      Connection conn = Connector.open(uri);
       Log.log(536870912L, "Connection: " + conn + " uri: " + uri);
       // The URI must open a UDP datagram connection for this cast to succeed.
       connection = (UDPDatagramConnection) conn;
      Log.log(536870912L, "male host: " + connection.getLocalAddress());
      remoteUri = uri;
    } catch (IOException e) 
    {
      Log.logException(this, e);
      // Every IOException from open is reported as ERR_TIMEOUT, whatever its cause.
      rv = ERR_TIMEOUT;
    }

    return rv;
  }

  public int send(byte[] sndBuffer)
  {
    try
    {
      Log.log(536870912L, "UDPWrite - Sending " + sndBuffer.length + " bytes");
      // The whole buffer is sent as one datagram.
      Datagram dgram = ((DatagramConnection)connection).newDatagram(sndBuffer, sndBuffer.length);
      ((DatagramConnection)connection).send(dgram);
    }
    catch(IOException  e)
    {
      Log.logException(this, e);
      return ERR_WRITE;
    }
    return 0;
  }


  public int send(Datagram dgram)
  {
    try
    {
      Log.log(536870912L, "UDPWrite - Sending packet: " + dgram);
      ((DatagramConnection) connection).send(dgram);
    }
    catch(IOException  e)
    {
    Log.logException(this, e);
    return ERR_WRITE;
    }
    return 0;
  }


  public int receive(byte[] buffer, int waitms)
  {
    try {
      Log.log(536870912L, "UDPRead - Reading (from " + remoteUri + ")");

      // An InterruptedIOException ends the wait with result 0, kept apart from ERR_READ. Its catch
      // must come before the IOException one because it is a subclass.
      Datagram rcv = ((DatagramConnection) connection).newDatagram(buffer, buffer.length);
      ((DatagramConnection) connection).receive(rcv);
      Log.log(536870912L, "Read: " + rcv.getLength());
      return rcv.getLength();
    }
    catch(InterruptedIOException te)
    {
    }
    catch(IOException e)
    {
      Log.logException(this, e);
      return ERR_READ;
    }
    return 0;
  }

  public Datagram newPacket(byte[] buf, String host)
  {
    // Returns null when the datagram cannot be built, for example for a malformed host address.
    Datagram packet = null;
    try
    {
      packet = ((DatagramConnection)connection).newDatagram(buf, buf.length, host);
    }
    catch(Exception e)
    {
      Log.logException(this, e);
    }
    return packet;
  }

  public void close()
  {
  Log.log(536870912L, "UDPClose - shutdown");
  try
  {
    connection.close();
  }
  catch(IOException e)
  {
    Log.logException(this, e);
  }
  Log.log(536870912L, "UDPClose - End");
  }
}
