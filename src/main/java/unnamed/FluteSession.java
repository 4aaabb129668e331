/*
 * Reassembles files delivered by a DatagramListener. createSession stops the registry's current
 * session, registers a new one and starts its listener, which reports files through addFile and
 * their blocks through receivePacket. Each block goes to the FileAssembly with the same id. When
 * the byte count reaches the file size, the blocks are joined, parsed by Protocol.readProtocol,
 * and the assembly is removed from the list.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

public class FluteSession implements SessionListener
{
  private Vector files = new Vector();
  public DatagramListener transmitter = null;

  public static FluteSession createSession(String address, int interval, String token)
  {
    FluteSession session = null;
    FluteSession currentSession = ServiceRegistry.getInstance().getFluteSession();
    // The old listener is asked to shut down before the new session takes its place in the
    // registry and starts its own listener.
    if(currentSession != null)
    {
      currentSession.stop();
    }
    session = new FluteSession();
    ServiceRegistry.getInstance().setFluteSession(session);
    session.startTransfer(address, interval, token);
    return session;
  }

  private void startTransfer(String address, int interval, String token)
  {
    transmitter = new DatagramListener(address, interval, token, this);
    Log.log(536870912L, "Flute: " + address);
    transmitter.start();
  }

  public void stop()
  {
    if(transmitter != null && transmitter.isAlive())
    {
      transmitter.shutdown();
    }
  }

  public void addFile(long fileId, long fileSize)
  {
    Log.log(536870912L, "New file with id: " + fileId + " size: " + fileSize);
    FileAssembly fnew = new FileAssembly(fileId, fileSize);
    files.addElement(fnew);
  }

  public void receivePacket(byte[] buf, long fileId, int blockNo)
  {
    Log.log(536870912L, "New file data package: " + fileId + " size: " + buf.length);
    FileAssembly f = findFile(fileId);
    // Blocks for an id never announced through addFile are dropped.
    if(f == null)
    {
      return;
    }
    f.addBlock(buf, blockNo);
    if(f.isComplete())
    {
      try
      {
        byte[] content = f.assemble();
        ByteArrayInputStream bin = new ByteArrayInputStream(content);
        Protocol prot = Protocol.readProtocol(bin);
        Log.log(536870912L, "Received a file via FLUTE");
        // Removal follows the parse, so a file whose bytes fail to parse stays in the list.
        files.removeElement(f);
        prot.onAbort();
      }
      catch (Exception e)
      {
        Log.logException(this, e);
      }
    }
  }
  

  private FileAssembly findFile(long fileId)
  {
    int size = files.size();
    for(int i = 0; i < size; ++i)
    {
      FileAssembly c = (FileAssembly) files.elementAt(i);
      if(c.fileId == fileId)
      {
        return c;
      }
    }
    return null;
  }
}
