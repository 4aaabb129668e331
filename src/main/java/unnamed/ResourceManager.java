/*
 * A lazily created singleton around a ResourceCache. loadResource checks the cache first,
 * downloads through the HTTP loader on a miss and saves the result. fetchResource always downloads
 * and saves. storeResource passes a resource to the cache's releaseResource.
 */
package unnamed;

public class ResourceManager {

	private static ResourceManager instance = null;

    public ResourceCache cache      = null;  
		
    /**
     * Returns null for a null URL or a failed download. An OutOfMemoryError is caught: it requests
     * garbage collection, logs the error and returns null.
     */
    public ResizeEvent loadResource(String url) {               
		if (url != null) {
			try {
				Resource resource = cache.loadResource(url);
				if (resource == null) {
					byte[] data = ServiceRegistry.getInstance().getHttpLoader().downloadBytes(url);
					if (data != null) {
						resource = new Resource(url, data);
						cache.saveResource(resource);				
					}			
				}
				return resource;
			} catch (OutOfMemoryError e) {
                System.gc();
				Log.log(67108866L, e.toString());
			}
		}
		return null;
	}	
    
    public ResizeEvent getCachedResource(String url) {
        return cache.loadResource(url);
    }
    
    public ResizeEvent fetchResource(String url) {
        byte[] data = ServiceRegistry.getInstance().getHttpLoader().downloadBytes(url);
		if (data != null) {
			Resource resource = new Resource(url, data);
			cache.saveResource(resource);
            return resource;
        }
        return null;
    }
				
    public void storeResource(ResizeEvent r) {
        cache.releaseResource(r);
    }
    
	private ResourceManager() {
		Log.log(536870914L, "Constructing ResourceManager instance.");
        cache      = new ResourceCache();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}
}
