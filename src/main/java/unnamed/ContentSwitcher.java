/*
 * Tracks the content the user asked for and the content now active, and notifies two listener
 * lists plus its own Observable observers when they change. switchContent makes sure the ECDS and
 * VoD roots are observed, then refuses content that is unsubscribed and not free, sending a
 * subscribe request instead when one is allowed. It then records the request and either plays it
 * on a player that is not ready or requests a navigate URL for it. When the switching flag is
 * clear, or a forced switch is pending, activeContent becomes a copy of the request and the
 * observers are notified.
 */
package unnamed;

import java.util.Vector;

public class ContentSwitcher extends Observable {

    /**
     * Set as soon as a switch passes the subscription check and before any view observer runs, so
     * view observers can read the target through getRequestedContent.
     */
    private Folderish requestedContent = null;
    /**
     * Always assigned a copy, never the caller's object, both in switchContent and in the root
     * observers.
     */
    private Folderish activeContent = null;
    private Vector contentObservers = new Vector();
    private Vector viewObservers = new Vector();
    private boolean switching = false;
    /**
     * Set by requestForceSwitch and cleared only in the branch of switchContent where switching is
     * true. It is distinct from the forceSwitch parameter, which only bypasses the subscription
     * check.
     */
    private boolean forceSwitch = false;
    /**
     * Makes observeRoots run once, on the first switchContent call rather than in the constructor.
     */
    private boolean observingRoots = false;

    public ContentSwitcher(FolderSelector fs) {
        addContentObserver(fs);
    }

    public void addContentObserver(Listener obs) {
        contentObservers.addElement(obs);
    }

    public void addViewObserver(Listener obs) {
        viewObservers.addElement(obs);
    }

    private void notifyViewObservers() {
        // Observers are copied under the vector's lock and called outside it. A listener that adds
        // observers during its callback therefore does not disturb the loop, and one failing
        // listener is logged while the rest still run.
        Object[] arrLocal = null;
        synchronized (viewObservers) {
            arrLocal = new Object[viewObservers.size()];
            viewObservers.copyInto(arrLocal);
        }
        for (int i = 0; i < arrLocal.length; i++) {
            Listener obs = (Listener)arrLocal[i];
            if (obs != null) {
                try {
                    obs.onEvent(this);
                } catch (Exception e) {
                    Log.logException(obs, e);
                }
            } else {
                Log.log(268436480L, "Attempting to update null observer!");
            }
        }
    }

    private void notifyContentObservers() {
        // Uses the same copy-then-notify pattern as notifyViewObservers, over the content
        // observers.
        Object[] arrLocal = null;
        synchronized (contentObservers) {
            arrLocal = new Object[contentObservers.size()];
            contentObservers.copyInto(arrLocal);
        }
        for (int i = 0; i < arrLocal.length; i++) {
            Listener obs = (Listener)arrLocal[i];
            if (obs != null) {
                try {
                    obs.onEvent(this);
                } catch (Exception e) {
                    Log.logException(obs, e);
                }
            } else {
                Log.log(268436480L, "Attempting to update null observer!");
            }
        }
    }

    public Folderish getActiveContent() {
        return activeContent;
    }

    public Folderish getRequestedContent() {
        return requestedContent;
    }

    public synchronized void switchContent(Folderish content, boolean forceSwitch) {
        if (!observingRoots) {
            observeRoots();
        }
        Log.log(536871936L,"Content switch request from: " + activeContent);
        Log.log(536871936L,"                      ...to: " + content);

        if (content == null) {
            Log.log(67109888L, "Content switch to 'null' content, aborting!");
            return;
        }

        // Check if the content has to be subscribed first
        if ((!forceSwitch && !content.isSubscribed()) && !content.isFree()) {
            // Get a url from the config
            Log.log(536871936L,"The content is not subscribed, see if the content can be subscribed.");

            if (content.isSubscribable()) {
				ServiceRegistry.getInstance().getMainController().getInteractivityController().applyContext(content.getTitle(),content.getIconUrl());
                
                // Sends content.getDepth() as channel_id. The method returns after sending, so
                // neither requestedContent nor activeContent changes.
                String url = ServiceRegistry.getInstance().getAppState().getSettings().getSubscribeUrl() + "?channel_id=" + content.getDepth();
                Log.log(536871936L,"Trying to subscribe to content: " + content);
                ServiceRegistry.getInstance().getHttpLoader().fetchDocumentAsync(url);
            } else {
                Log.log(268436480L,"The content could not be subscribed to either -> abort switching.");
			}
            return;
        }

        // Disable go to last channel behaviour
        ((TvScreenWindow)ServiceRegistry.getInstance().getMainController().getTvScreen()).disableSwitchOnReturn();
        ServiceRegistry.getInstance().getMainController().getTvScreen().relayout();

        // Set the requestedContent variable so that we know what is asked for
        this.requestedContent = content;

        // View observers run before the player and navigation steps, seeing the new requested
        // content while activeContent still holds the previous one.
        notifyViewObservers();



		// just to be sure
        setSwitching(false);

        // if the display is not ready, show the content there
        if (ServiceRegistry.getInstance().getPlayer() != null && !ServiceRegistry.getInstance().getPlayer().isReady()) {
            if (ServiceRegistry.getInstance().getAppState().getSettings().getChannelList() != null && content != null) {
                ServiceRegistry.getInstance().getPlayer().play(content, false);
                if (!ServiceRegistry.getInstance().getPlayer().isReady()) {
                }
            }
        } else if (this.isContentValid() && ServiceRegistry.getInstance().getPlayer() != null
            && ServiceRegistry.getInstance().getPlayer().isReady() && !requiresReload(content)
            && !ServiceRegistry.getInstance().getPlayer().isLocked()) {
            navigateToContent(content);
        }

        Log.log(536871936L, "Switching to " + content.toString());

        if (!isSwitching()) {
            // When the new content needs a reload, the player is hidden before any observer is
            // notified.
            if (requiresReload(content) && ServiceRegistry.getInstance().getPlayer() != null) {
				// hide the display before the observers are notified
                ServiceRegistry.getInstance().getPlayer().hide();
			}

            activeContent = content.copy();
            notifyObservers();
            notifyContentObservers();
        } else if (this.forceSwitch) {
            this.forceSwitch = false;
            ServiceRegistry.getInstance().getPlayer().hide();
            activeContent = content.copy();
            notifyObservers();
            notifyContentObservers();
        }
    }

    private void navigateToContent(Folderish content) {
        Log.log(536871936L,"TVPlayer, switching to: " + content.getTitle());
        String serverUrl = ServiceRegistry.getInstance().getAppState().getSettings().getEffectiveUrl();
        String version = ServiceRegistry.getInstance().getAppState().getSettings().getVersion();

        StringBuffer switchUrl = new StringBuffer();
        switchUrl.append(serverUrl);
        switchUrl.append("?version=");
        switchUrl.append(version);
        switchUrl.append("&cmd=navigate");
        switchUrl.append("&id=");
        // Builds a navigate command carrying the version and the content's ECDS id, and
        // ContentListParser handles the response stream.
        switchUrl.append(content.getEcdsId());
        Log.log(536871936L,"Switch URL:" + switchUrl.toString());

        ServiceRegistry.getInstance().getHttpLoader().fetchStreamAsync(switchUrl.toString(), new ContentListParser());
    }

    public boolean isContentValid() {

        if (activeContent != null && activeContent instanceof Video) {
            // Only a Video can make this false, by having ECDS id -1; null or any other type
            // counts as valid.
            return ((Video)activeContent).getEcdsId() != -1;
        }

        return true;
    }

    /**
     * A Channel needs a reload when the current content is invalid. A Video needs one when its own
     * ECDS id is -1 or the current content is invalid. For example, an active Video with id -1 and
     * a new Channel request returns true.
     */
    private boolean requiresReload(Folderish content) {
        
        //Always reload content if free text
        if (content instanceof Channel && !this.isContentValid()) {
			return true;
		}
		
		if (content instanceof Video) {
			if (((Video)content).getEcdsId() == -1) {
				return true;
			}
			if (!this.isContentValid()) {
				return true;
			}
		}
		return false;
	}
	
	private void observeRoots() {
       observingRoots = true; 
       String log1 = "Observering the ECDS root folder to catch data changes in current content";
       Log.log(536871936L,log1);
       ServiceRegistry.getInstance().getAppState().getEcdsRoot().addObserver(new Listener(){
       	   public void onEvent(Observable o) {
       	       Folder root = (Folder)o;
       	       if (activeContent != null) {
       	           // Finds the node matching activeContent.getDepth(). When it differs by equals,
       	           // a copy of it is swapped in and only the Observable observers are notified,
       	           // not the content or view listeners.
       	           Folderish changedContent = root.findById(activeContent.getDepth());
                   if (changedContent != null && !activeContent.equals(changedContent)) {
                       String log = 
                           "Data in current content has changed from: " + activeContent.toString() +
                           "\n" + "                                                           to: " + changedContent.toString();
                       Log.log(536871936L,log);
                       activeContent = changedContent.copy();
                       notifyObservers();
                   }
       	       }
       	   }
       });	   
       String log2 = "Observering the VoD root folder to catch data changes in current content";
       Log.log(536871936L,log2);
       
       // Applies the same update rule as the ECDS root observer, this time to the VoD root.
       ServiceRegistry.getInstance().getAppState().getVodRoot().addObserver(new Listener(){
       	   public void onEvent(Observable o) {
       	       Folder root = (Folder)o;
       	       if (activeContent != null) {
           	       Folderish changedContent = root.findById(activeContent.getDepth());
                   if (changedContent != null && !activeContent.equals(changedContent)) {
                       String log3 = 
                           "Data in current content has changed from: " + activeContent.toString() +
                           "\n" + "                                                           to: " + changedContent.toString();
                       Log.log(536871936L,log3);
                       activeContent = changedContent.copy();
                       notifyObservers();
                   }
       	       }
       	   }
       });
    }

    public boolean isSwitching() {
        return switching;
    }

    public void setSwitching(boolean switching) {
        this.switching = switching;
    }

    public void requestForceSwitch() {
        forceSwitch = true;
    }
}
