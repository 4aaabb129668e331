package unnamed;

public class ScreenListener implements Listener { private final ScreenHost host;

	public ScreenListener(ScreenHost host) { this.host = host; }

	/**
	 * Only checks whether the player is playing; nothing changes in either case.
	 */
	public void onEvent(Observable obj) {
		// Nothing is done when playback is not running
		if (!ServiceRegistry.getInstance().getPlayer().isPlaying()) {
		}
	}

}
