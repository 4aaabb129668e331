/*
 * Reacts to show-notify messages delivered through EventDispatcher. When armed, when no switch
 * sequence is running and when the player is playing, it starts a blackout thread plus a thread
 * that swaps to a blank canvas and back twice. Independently, it restarts the player and its
 * active content if a restart was requested. Canvas switching needs armCanvasSwitch to have run at
 * least five seconds earlier. Hide-notify messages are only logged.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import se.melterel.tvclient.RichMediaMIDlet;

public class NotifyHandler implements MessageListener {

	/**
	 * The event ids index EVENT_NAMES, so they must stay 0..5 and in that array's order.
	 */
	public static final int PAUSE_APP = 0;

	public static final int START_APP = 1;

	public static final int SHOW_NOTIFY = 2;

	public static final int HIDE_NOTIFY = 3;

	public static final int START_BUFFERING = 4;

	public static final int STOP_BUFFERING = 5;

	/**
	 * The switch thread clears this for the length of a switch sequence, which blocks a new
	 * sequence.
	 */
	private boolean switchAllowed = true;
	/**
	 * Set by the armCanvasSwitch thread; nothing here clears it.
	 */
	private boolean readyToSwitch = false; 
	
	private String[] EVENT_NAMES = { "pauseApp", "startApp", "showNotify", "hideNotify", "startBuffering", "stopBuffering" };

	/**
	 * Set by requestRestart and cleared by the next show-notify once it restarts the player.
	 */
	public boolean restartPending = false;

	public NotifyHandler() {
		EventDispatcher.getInstance().addListener(this, "ShowNotify", null);
		EventDispatcher.getInstance().addListener(this, "HideNotify", null);
		
	}
	
	/**
	 * Returns at once; if the sleep is interrupted, the flag stays false.
	 */
	public void armCanvasSwitch() {
		// canvas switching is allowed five seconds from now
		new Thread() {
			public void run() {
				try {
					Thread.sleep(5000);
					readyToSwitch = true;
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * eventId must be a valid EVENT_NAMES index or the log line throws.
	 */
	public void onEvent(int eventId) {
		Log.log(65536L, "Incoming event from " + EVENT_NAMES[eventId]);
		if (eventId == SHOW_NOTIFY) {
			// doing switch canvas
			if (readyToSwitch && switchAllowed) {
				if (ServiceRegistry.getInstance().getPlayer() != null && ServiceRegistry.getInstance().getPlayer().isPlaying()) {
					new Thread() {
						public void run() {
						    // show a blackout for the configured duration
		                    try {
		                        // A duration of 0 or less skips the blackout.
		                        long sleepTime = ServiceRegistry.getInstance().getAppState().getSettings().getBlackoutDuration();
		                        if (sleepTime>0) {
		                            ServiceRegistry.getInstance().getAppState().getSettings().setBlackout(true);
		                            WindowManager.getInstance().getCanvas().repaint();
	                                Thread.sleep(sleepTime);
	                                ServiceRegistry.getInstance().getAppState().getSettings().setBlackout(false);
	                                WindowManager.getInstance().getCanvas().repaint();
		                        }
		                    } catch (Exception e) {
		                    }
						}
					}.start();
				
				
					new Thread() {
						public void run() {
							// Switching stays blocked for the delay plus 16 s; for example, a 2000
							// ms delay blocks it for about 18 s.
							switchAllowed = false;
							// wait for the configured canvas switch delay
							try {
								Thread.sleep(ServiceRegistry.getInstance().getAppState().getSettings().getCanvasSwitchDelay());
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							switchCanvas();
							try {
								Thread.sleep(15000);
							} catch (InterruptedException e) {
							    e.printStackTrace();
							}
							switchCanvas();
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							    e.printStackTrace();
							}
							// releases the lock
							switchAllowed = true;
							Log.log(65536L, "Releases the switchCanvas lock");
						}
					}.start();
				}
			} 
			
			// This runs on every show-notify, whether or not a switch started.
			if (!restartPending) {
				Log.log(65536L, "Show notifiy received, not restarting player.");
			} 
			else {
				Log.log(65536L, "Show notifiy received, restarting player.");
				// reset flag								
				restartPending = false;
				// restart the player 
				ServiceRegistry.getInstance().getPlayer().restartPlayer();
				// switch to the active content again
				ContentSwitcher cs = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList();
				cs.switchContent(cs.getActiveContent(), true);

			}
		}
	}

	public void switchCanvas() {
		// briefly shows a blank full screen canvas, then restores the previous one
		Log.log(65536L, "do canvas switch");
		// The current displayable must be a Canvas, or this cast throws.
		final Canvas lastCanvas = (Canvas) Display.getDisplay(RichMediaMIDlet.getInstance()).getCurrent();
		// blank canvas
		Canvas tmpCanvas = new Canvas() {
			public void paint(Graphics g) {
			}
		};
		tmpCanvas.setFullScreenMode(true);
		Display.getDisplay(RichMediaMIDlet.getInstance()).setCurrent(tmpCanvas);
		// waiting for jvm to switch canvas
		while (Display.getDisplay(RichMediaMIDlet.getInstance()).getCurrent() != tmpCanvas) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// restoring previous canvas
		Display.getDisplay(RichMediaMIDlet.getInstance()).setCurrent(lastCanvas);
	}
	
	
	public void requestRestart() {
		restartPending = true;
	}
	
	public void onMessage(Message m) {
		String eventName = m.getName();
		// The names are compared with ==, so a name matches only if it is the same String instance
		// as the literal.
		if ("ShowNotify" == eventName) {
			onEvent(SHOW_NOTIFY);
		} else if ("HideNotify" == eventName) {
			onEvent(HIDE_NOTIFY);
		}
	}

}
