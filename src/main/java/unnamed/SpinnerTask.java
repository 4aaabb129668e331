/*
 * Starts its own thread as soon as it is constructed; the thread advances the owner Spinner's
 * frame every 200 ms until stop clears the running flag.
 */
package unnamed;

/*
 * Background task that advances the spinner frame every 200 ms
 */
public class SpinnerTask implements Runnable {
	private boolean running;
	private final Spinner owner;
	
	public SpinnerTask(Spinner owner) {
		this.owner = owner;
		running = true;
		new Thread(this).start();
	}

	public void stop() {
		running = false;
	}
	
	public void run() {
		while (running) {
			try {
				Spinner.advance(owner);
				Thread.sleep(200);
			} catch (Exception ex) {
				Log.logException(this, ex);
			}	
		}
    }
}
