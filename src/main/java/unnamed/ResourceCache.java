package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * A simple cache for Resources.
 */
public class ResourceCache
{
	/** The in-memory part of the cache. */
	private Hashtable cache = new Hashtable();

	/**
	 * Every method opens and closes this store per call; none keeps it open.
	 */
	public static final String RECORD_STORE_NAME = "rescache";

	/** Creates a new cache that operates on persistent storage. */
	public ResourceCache()
	{
		// A failure while reading is logged, and the cache keeps whatever was read before it.
		Log.log(536870914L, "Constructing ResourceCache instance.");
		RecordStore cacheStore = null;
		try
		{
			cacheStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
			Log.log(
				536870914L,
				"Populating cache with "
					+ cacheStore.getNumRecords()
					+ " records from record store.");

			// populate the cache with entries from persistent storage

			RecordEnumeration re = cacheStore.enumerateRecords(null, null, false);
			while (re.hasNextElement())
			{
				int recordId = re.nextRecordId();
				Resource newResource = Resource.parse(cacheStore.getRecord(recordId));
				// If two records share a key, the later one wins in memory and the earlier one
				// stays in the store.
				cache.put(newResource.getKey(), newResource);
				Log.log(
					536870914L,
					"   Inserted resource at store id=\""
						+ recordId
						+ ":  "
						+ newResource.toString());
			}
		} catch (RecordStoreNotFoundException e)
		{
			Log.logException(this, e);
		} catch (RecordStoreException e)
		{
			Log.logException(this, e);
		} catch (OutOfMemoryError e)
		{
			// On running out of memory the load stops, leaving a partly filled cache.
			System.gc();
			Log.log(67108864L, e.toString());
		} finally
		{
			try
			{
				// Null when opening failed, so there is nothing to close.
				if (cacheStore != null)
					cacheStore.closeRecordStore();
			} catch (RecordStoreNotOpenException e)
			{
				Log.logException(this, e);
			} catch (RecordStoreException e)
			{
				Log.logException(this, e);
			}
		}
	}

	/**
	 * Stores a resource in the cache. If the resource is already present in the cache it will be replaced. 
	 * The whole cache is flushed if the record store has grown beyond the configured limit.
	 */
	public synchronized void saveResource(Resource resource)
	{	
        // resources larger than the configured limit are not cached
        if ((DeviceSettings.backlightCounter > 0) && (resource.data.length > (DeviceSettings.backlightCounter))) {
        	// Reached only when a positive limit is set and exceeded; a limit of 0 or less caches
        	// any size.
        	Log.log(268435458L, "updataResourceInCache: Not cached due to size restriction: " + resource.name + " "+ resource.data.length);
        	return;
        }
                
		RecordStore cacheStore = null;
		try
		{
			cacheStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
			Log.log(536870914L, "updateResourceInCache: Store size=" + cacheStore.getSize());

			// if cache is full flush everything
			if ((DeviceSettings.screenState > 0) && (cacheStore.getSize() > (DeviceSettings.screenState))) {

				// Only records known to the in-memory map are deleted. The map is then cleared, so
				// the resource below is added as new.
				Log.log(268435458L, "Flushing cache");

				for (Enumeration e = cache.elements(); e.hasMoreElements();)
				{
					Resource d = (Resource) e.nextElement();
					// 0 marks a resource without a store record; RMS record ids start at 1.
					if (d.recordId != 0)
					{
						cacheStore.deleteRecord(d.recordId);
						Log.log(
							536870914L,
							"Deleted record from record storage: " + d.toString());
					}
				}
				cache.clear();
			}

			// put the serialized resource in the record store
			if (!cache.containsKey(resource.getKey()))
			{

				// saving a completely new file
				int potentialID = cacheStore.getNextRecordID();
				// The id is set before serializing, so the written bytes come from a resource that
				// already holds it. A mismatch with the id addRecord returns surfaces as a
				// RuntimeException.
				resource.recordId = potentialID;
				byte[] rawData = Resource.serialize(resource);
				int recordId = cacheStore.addRecord(rawData, 0, rawData.length);
				Log.log(
					536870914L,
					"Added record "
						+ resource.recordId
						+ "(="
						+ recordId
						+ ")  ("
						+ cacheStore.getSize()
						+ "b used)"
						+ "for resource "
						+ resource.getKey());
				
				if (potentialID != recordId)
				{
					throw new RecordStoreException("Unexpected record id");
				}
			} else
			{
				// overwrite existing resource
				resource.recordId = ((Resource) cache.get(resource.getKey())).recordId;
				// Reuses the known record id, so the existing record is overwritten rather than a
				// second one added.
				byte[] rawData = Resource.serialize(resource);
				cacheStore.setRecord(resource.recordId, rawData, 0, rawData.length);
				
				Log.log(
					536870914L,
					"Setted record "
						+ resource.recordId
						+ " ("
						+ cacheStore.getSize()
						+ "b used) "
						+ "for resource "
						+ resource.getKey());
			}

			// put the resource in the internal cache
			cache.put(resource.getKey(), resource);

		} catch (RecordStoreFullException e)
		{
			Log.log(
				536870914L,
				"Recordstore full when attempting to persist " + resource.getKey());

			// drop the whole cache and its record store
			cache = new Hashtable();
			// The store is nulled before deletion so finally does not close it again. The resource
			// being saved is not stored.
			try
			{
				cacheStore.closeRecordStore();
				cacheStore = null;
				RecordStore.deleteRecordStore(RECORD_STORE_NAME);
				Log.log(536870914L, "Cache flushed successfully.");
			} catch (RecordStoreNotOpenException e1)
			{
				Log.logException(this, e);
				throw new RuntimeException(e1.getMessage());
			} catch (RecordStoreException e1)
			{
				Log.logException(this, e);
				throw new RuntimeException(e1.getMessage());
			}
		} catch (RecordStoreNotFoundException e)
		{
			Log.logException(this, e);
			throw new RuntimeException(e.getMessage());
		} catch (RecordStoreException e)
		{
			Log.logException(this, e);
			throw new RuntimeException(e.getMessage());
		} finally
		{
			try
			{
				if (cacheStore != null)
					cacheStore.closeRecordStore();
			} catch (RecordStoreNotOpenException e)
			{
				Log.logException(this, e);
				throw new RuntimeException(e.getMessage());
			} catch (RecordStoreException e)
			{
				Log.logException(this, e);
				throw new RuntimeException(e.getMessage());
			}
		}
	}

	/**
	 * Loads a resource from the cache. Loads the resource data in to memory if not already present.
	 * @param key
	 * @return the cached resource, or null if it is not in the cache
	 */
	public synchronized Resource loadResource(String key)
	{
		Resource resource = (Resource) cache.get(key);
		// The store is read only when the key exists and payload is null. Only data is filled in;
		// payload stays null.
		if (resource == null || resource.payload != null)
		{
			if (resource != null)
				Log.log(
					2L,
					"getResourceFromCache: Resource has data already present in memory: "
						+ resource.toString());
			else
				Log.log(
					2L,
					"getResourceFromCache: Resource with id not present in cache: " + key);

		} else
		{
			RecordStore cacheStore = null;
			try
			{
				// Opening with create set means a missing store comes up empty; the getRecord call
				// then fails and is rethrown as a RuntimeException.
				cacheStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
                Log.log(
                        2L,
                        "getResourceFromCache: Reading in data for resource: " + resource.toString());

				// resource has metadata, load in data from record store
				resource.data = Resource.parse(cacheStore.getRecord(resource.recordId)).data;

			} catch (RecordStoreNotFoundException e)
			{
				Log.logException(this, e);
				throw new RuntimeException(e.getMessage());
			} catch (RecordStoreException e)
			{
				Log.logException(this, e);
				throw new RuntimeException(e.getMessage());
			} finally
			{
				try
				{
					if (cacheStore != null)
						cacheStore.closeRecordStore();
				} catch (RecordStoreNotOpenException e)
				{
					Log.logException(this, e);
					throw new RuntimeException(e.getMessage());
				} catch (RecordStoreException e)
				{
					Log.logException(this, e);
					throw new RuntimeException(e.getMessage());
				}
			}
		}

		return resource;
	}

	public void releaseResource(ResizeEvent se)
	{
			Resource resource = (Resource) cache.get(se.getKey());
			Log.log(2L, "Releasing data for resource: " + se.toString());
			if (resource != null)
			{
				Log.log(2L, "Free mem before release: " + Runtime.getRuntime().freeMemory());
				// The entry stays in the map, so a later loadResource reads data back from the
				// store.
				resource.data = null;
				resource.payload = null;
				// Collecting here lets the next log line show the memory actually freed.
				System.gc();
				Log.log(2L, "Free mem after release: " + Runtime.getRuntime().freeMemory());
			} else
			{
				Log.log(268435456L, "Couldn't release memory for resource " + se.toString());
			}
	}
}
