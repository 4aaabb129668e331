/*
 * Collects one file's data blocks by block number and counts the bytes received, so a caller can
 * poll isComplete and then join the blocks in block-number order with assemble.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class FileAssembly
{
  public long fileId;
  public long fileSize;
  public long receivedLength;
  /**
   * Indexed by block number; slots for blocks not yet received hold null after setSize pads the
   * vector.
   */
  public Vector blocks = new Vector();
  public FileAssembly(long fileId, long fileSize)
  {
    this.fileId = fileId;
    this.fileSize = fileSize;
    this.receivedLength = 0;
  }


  public void addBlock(byte[] b, int blockNo)
  {
    // The offset check assumes every block has this block's length: with fileSize 1000 and
    // 256-byte blocks, block 3 starts at 768 and is kept, while block 4 at 1024 is dropped.
    if(blockNo < 0 || blockNo >= fileSize || (long) blockNo * b.length >= fileSize)
    {
      Log.log(536870912L, "Block number out of range: " + blockNo + " file size: " + fileSize);
      return;
    }
    blocks.ensureCapacity(blockNo+1);
    if(blocks.size() < blockNo+1)
    {
      blocks.setSize(blockNo+1);
    }
    // A repeated block replaces the stored bytes but is not counted again in receivedLength.
    boolean isNewBlock = blocks.elementAt(blockNo) == null;
    blocks.setElementAt(b, blockNo);
    if(isNewBlock) receivedLength+=b.length;    
  }

  public boolean isComplete()
  {
    Log.log(536870912L, "data length: " + receivedLength + " transfer content length: " + fileSize);
    if(receivedLength >= fileSize)
    {
      return true;
    }
    return false;
  }

  public byte[] assemble()
  {
    Enumeration blockEnum = blocks.elements();
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    while(blockEnum.hasMoreElements())
    {
      try
      {
        bout.write((byte[]) blockEnum.nextElement());
      }
      catch (IOException e)
      {
        // Can't happen
      }
    }
    byte[] data = bout.toByteArray();
    return data;
  }
}
