/*
 * On each event it adds the common parameters to a channel URL, requests that URL asynchronously
 * and logs the call, but only when the URL is non-null and non-empty.
 */
package unnamed;

/**
 * Opens a resolved channel URL when one is available.
 */
public class ChannelSwitchObserver implements Listener {
    
    public void onEvent(Observable observable) {
        String newChannelUrl = null;
        if (newChannelUrl != null && newChannelUrl.length() > 0) {
            newChannelUrl = ServiceRegistry.getInstance().getAppState().getSettings().withCommonParams(newChannelUrl);
            ServiceRegistry.getInstance().getHttpLoader().fetchDocumentAsync(newChannelUrl);
            Log.log(536870913L, "Making HTTP interactivity call (switchingchannel) to: '"+newChannelUrl+"'");
        }
    }
    
}
