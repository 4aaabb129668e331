package unnamed;

import java.util.Vector;

/**
 * Observable model class for the application. The model can have observers
 * added to it and it notifies those when underlying data is changed / updated.
 */
public abstract class Observable {

  /** Vector of current observers for the model. */
  public Vector observers = new Vector(); 
	
  /** Adds a observer for the model. */ 
  public void addObserver(Listener observer) {
	// Duplicates are not checked, so a listener added twice is notified twice per change.
	observers.addElement(observer);
    Log.log(536870976L, "Adding observer " + observer.getClass().getName() +
            " for observable " + this.getClass().getName() + ", " +
            observers.size() + " currently observing the observerable.");
  }
  
  /** Remove observer from the model. */
  public void removeObserver(Listener observer) {
	// Removes one occurrence only.
	observers.removeElement(observer);
  }

  /** Removes all observers from the model. */
  public void removeAllObservers() {
  	observers.removeAllElements();
  }
  
  /** 
   * Notifies all observers observing the model that data has changed and
   * that observers should update their data. The notification is done in a 
   * separate Thread.
   */
  public void notifyObservers() {
    // Each call starts its own thread and returns at once. Rounds from consecutive calls may
    // therefore run concurrently and in any order.
    new Thread() {
		// Observable model.
		private final Observable observable;
		// Sets the model.
		{
		    observable = Observable.this;
		}
		
		/** 
		 * Calls onEvent() for each observer in the model. Catches
		 * exceptions thrown by the operator (exceptions will be logged). 
		 */
		public void run() {
		    // Snapshot of the observers to notify.
		    Object[] observers;

		    // Atomic section: take a copy of the observers so that changes
		    // to the observer list do not affect this notification round
			synchronized (Observable.this.observers) {
				// Vector methods lock the vector itself, so holding its monitor keeps adds and
				// removals out while copying.
				observers = new Object[Observable.this.observers.size()];
				Observable.this.observers.copyInto(observers);

				// Atomic section ends
			}
	
			for (int i=0; i<observers.length; ++i) {
				Listener observer = (Listener) observers[i];
				if (observer != null) {
					try {
					    observer.onEvent(observable);
					}
					catch (Exception e) {
					    // A failing observer is logged and the remaining ones are still notified;
					    // Errors are caught too.
					    Log.logException(observer, e); 
					}
					catch (Error e) {
						Log.log(67108928L, "Caught error during notify: " +
								e.toString()); 
					}
				} else {
				    Log.log(268435520L, "Attempting to update null observer!");
				}
			}	
		}
	}.start();
}

}
