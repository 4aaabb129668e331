/*
 * Stores title, mode and summary strings and a list of widgets whose interactivity follows the
 * mode. Any mode other than "none" makes every registered widget interactive, while "none" makes
 * them all non-interactive.
 */
package unnamed;

import java.util.Vector;

// holds a title, mode and summary; the mode sets the listeners' interactivity
public class StateHolder {
	private String title = null;
	private String mode = null;
	private String summary = null;
	
	/**
	 * Created by the first addListener call, so getListeners returns null until a widget has been
	 * added.
	 */
	private Vector listeners = null;
	
	public void addListener(Widget w) {
		
		if (listeners == null)
			listeners = new Vector();
		listeners.addElement(w);
	}
	
	public Vector getListeners() {
		return listeners;
	}
	
	public String getMode() {
	    return this.mode;
	}
	 
	public void setMode(String mode) {
		// Widgets added later are not updated until the next setMode call, and mode must not be
		// null once listeners exist, because mode.equals is called on it.
		this.mode = mode;
		if (listeners != null) {
			for (int i=0;i<listeners.size();i++) {
				if (mode.equals("none"))
					((Widget)listeners.elementAt(i)).setInteractive(false);
				else
					((Widget)listeners.elementAt(i)).setInteractive(true);
			}
		}
	}
	 
	public String getTitle() {
	    return this.title;
	}
	 
	public void setTitle(String title) {
	    this.title = title;
	}
	
	public String getSummary() {
	     return this.summary;
	}
	 
	public void setSummary(String summary) {
	    this.summary = summary;
	}
}
