/*
 * Holds the current folder and notifies observers when it changes. setFolder sets it directly.
 * onEvent derives it from a content switcher's active content: the content itself when that is a
 * Folder, else that content's folder. No switch happens while the channel list's active content is
 * a Video.
 */
package unnamed;

public class FolderSelector extends Observable implements Listener {
	private Folder folder = null;

	public void setFolder(Folder _folder) {
		 this.folder = _folder;
		 this.notifyObservers();
	}

	public Folder getFolder() {
		return folder;
	}


	public void onEvent(Observable sender) {
	    // Only ContentSwitcher senders are expected; any other observable makes this cast throw.
	    ContentSwitcher sw = (ContentSwitcher) sender;
	    //If there is no folder associated with the current content
	    if(sw.getActiveContent().getFolder() == null) return;
	    
	    Folder f = (Folder) ((sw.getActiveContent() instanceof Folder)?sw.getActiveContent():sw.getActiveContent().getFolder());
	  
	    
	    if(folder == null && f == null) return;
	    
	    if(ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent() instanceof Video) {
	        Log.log(536871936L,"Not setting as current folder as we are watching video: "+f);
	        return;
	    }
	    
	    
	    // Observers are notified only when f differs from the stored folder by equals.
	    if(folder == null && f != null || !folder.equals(f )) {
	        Log.log(536871936L,"Switching current folder from: "+(folder==null?"NULL":folder.toString()));
	        folder = (Folder)f.copy();
	        Log.log(536871936L,"to: "+(folder==null?"NULL":folder.toString()));
	        this.notifyObservers();
	    }
	}

}
