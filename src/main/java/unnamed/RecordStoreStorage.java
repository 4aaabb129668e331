/*
 * Keeps one byte array as the single record of a named MIDP record store. save writes it, load
 * reads it back, and delete removes the whole store. save and load open the store, creating it if
 * absent, and close it in a finally block. Failures are logged rather than thrown and show up as a
 * false result from save or a null from load.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStoreStorage implements BinaryCodec 
{
  private String recordName;

  public RecordStoreStorage(String recordName)
  {
    this.recordName = recordName;
  }

  public boolean save(byte[] data)
  {
    boolean result = false;
    RecordStore store = null;
    try
    {
      store = RecordStore.openRecordStore(recordName, true);
      // An empty store gets the data as a new record; otherwise record id 1, the id a new store
      // gives its first record, is overwritten.
      if (store.getNumRecords() == 0)
      {
        int id = store.addRecord(data, 0, data.length);
        Log.log(536870912L, "Saved to rec id: " + id);
      } else
      {
        store.setRecord(1, data, 0, data.length);
      }
      result = true;
    } catch (RecordStoreFullException e)
    {
      Log.logException(this, e);
    } catch (RecordStoreNotFoundException e)
    {
      Log.logException(this, e);
    } catch (RecordStoreException e)
    {
      Log.logException(this, e);
    } finally
    {
      try
      {
        if (store != null)
        {
          store.closeRecordStore();
        }
      } catch (RecordStoreNotOpenException e)
      {
        Log.logException(this, e);
      } catch (RecordStoreException e)
      {
        Log.logException(this, e);
      }
    }
    return result;
  }

  public byte[] load()
  {
    byte[] data = null;
    RecordStore store = null;
    try
    {
      store = RecordStore.openRecordStore(recordName, true);
      // Because the store is opened with create set, a name never saved yields an empty store and
      // a null result rather than an exception.
      if (store.getNumRecords() > 0)
      {
        data = store.getRecord(1);
      }
    } catch (RecordStoreNotFoundException e)
    {
      Log.logException(this, e);
    } catch (RecordStoreException e)
    {
      Log.logException(this, e);
    } finally
    {
      try
      {
        if (store != null)
        {
          store.closeRecordStore();
        }
      } catch (RecordStoreNotOpenException e)
      {
        Log.logException(this, e);
      } catch (RecordStoreException e)
      {
        Log.logException(this, e);
      }
    }
    return data;
  }

  public void delete()
  {
    try
    {
      RecordStore.deleteRecordStore(recordName);
    } catch (RecordStoreNotFoundException e)
    {
      Log.logException(this, e);
    } catch (RecordStoreException e)
    {
      Log.logException(this, e);
    }
  }
}
