package unnamed;

/**
 * Implemented by objects that receive events from an Observable.
 */
public interface Listener {

	/**
	 * Called with the given provider.
	 *  
	 * @param provider the provider of the event
	 */
	public void onEvent(Observable provider);
	
}
