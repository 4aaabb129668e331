/*
 * Holds application-wide state shared through the service registry. Server settings are created in
 * the constructor, so getSettings never returns null. The EPG data, favorites, logger,
 * interactivity thread and the three folder roots are each built on first request and then reused.
 * The current item vector, the last error and the key/value parameter table are plain fields that
 * other code sets and reads.
 */
package unnamed;

import java.util.Vector;

public class AppState {
    private ServerSettings settings = null;
    private EpgData epgData = null;
    private InteractivityThread interactivityThread = null;
    private Favorites favorites = null;
    private Folder ecdsRoot = null;
    private Folder vodRoot = null;
    private ChannelList localRoot = null;
    private Log logger = null;
    private ErrorInfo error = null;
    private Vector items = null;

    public AppState() {
        this.settings = new ServerSettings();
    }

    public synchronized ServerSettings getSettings() {
        return settings;
    }

    public Vector getItems() {
        return items;
    }

    public void setItems(Vector items) {
      this.items = items;
    }
    
    /**
     * Built once, with id -1 and no parent, and only given a title. Each later call returns the
     * same Folder, so content added under it stays visible to every caller.
     */
    public Folder getEcdsRoot() {
        if (ecdsRoot == null) {
            ecdsRoot = new Folder(-1, null);
            ecdsRoot.setTitle("Root folder for ECDS content");
        }
        return ecdsRoot;
    }

    /**
     * Same lazy pattern as the ECDS root, but guarded by the object lock so concurrent first calls
     * cannot create two roots.
     */
    public synchronized Folder getVodRoot() {
        if (vodRoot == null) {
            vodRoot = new Folder(-1, null);
            vodRoot.setTitle("Root folder for VoD content");
        }
        return vodRoot;
    }

    /**
     * The local root is a ChannelList built from the registry's user data. The registry must be
     * able to supply that data the first time this runs.
     */
    public synchronized Folder getLocalRoot() {
        if (localRoot == null) {
            localRoot = new ChannelList(ServiceRegistry.getInstance().getUserData());
        }
        return localRoot;
    }

    public synchronized InteractivityThread getInteractivityThread() {
        if (interactivityThread == null) {
            interactivityThread = new InteractivityThread();
        }
        return interactivityThread;
    }

    public synchronized Favorites getFavorites() {
        if (favorites == null) {
            favorites = new Favorites();
        }
        return favorites;
    }

    public synchronized EpgData getEpgData() {
        if (epgData == null) {
            epgData = new EpgData();
        }
        return epgData;
    }

    public synchronized Log getLogger() {
        if (logger == null) {
            logger = new Log();
        }
        return logger;
    }

    /**
     * Null until a handler stores one; ConfigXmlHandler sets it when it meets an error tag.
     */
    public void setError(ErrorInfo error) {
      this.error = error;
    }

    public ErrorInfo getError() {
      return error;
    }

    /** Key/value pairs set by the interactivity document's key tags; added to server URLs as extra parameters. */
    private java.util.Hashtable params = new java.util.Hashtable();

    public java.util.Hashtable getParams() {
        return params;
    }

    /**
     * Hashtable replaces any earlier value for the same key and throws NullPointerException for a
     * null key or value.
     */
    public void setKeyValue(String key, String value) {
        params.put(key, value);
    }

    public void removeKey(String key) {
        params.remove(key);
    }
}
