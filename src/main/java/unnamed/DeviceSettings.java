/*
 * Holds process-wide settings as mutable static fields, plus two helpers: one keeps the screen
 * lights on and one builds a path under a fixed prefix.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

public class DeviceSettings {

	public static final int DEFAULT_ONE = 0x1;    
    
	public static final boolean ENABLED = true; 
	public static final String GRAPHICS_CLASS_NAME = "se.melterel.tvclient.gui.graphics.MelterelGraphics";
    
	public static boolean backlightEnabled = true;
	public static int backlightCounter = 0;
	public static int screenState = 0;
	public static boolean videoPlaying = false;
	public static int lastIndex = -1;
	public static int retryCount = 0;
	
	public static String VIDEO_PATH = "e:/video/";

    
    public static boolean debugMode = false;
    public static boolean networkEnabled = true;
    public static boolean cacheEnabled = true;
    public static boolean soundEnabled = true;
    public static boolean fullscreen = false; 
    
	/**
	 * Each call creates another Timer that fires at once and then every 5000 ms until the process
	 * ends, setting the lights to level 100 and requesting garbage collection; failures are logged
	 * and the timer keeps running.
	 */
	public static void keepBacklightOn(Display disp ) {		
	    Timer timer = new Timer();
	    timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				try {
					com.nokia.mid.ui.DeviceControl.setLights(0, 100);
					System.gc();
				}
				catch (Exception ex) {
                    Log.log(Log.LOG_EXCEPTION_FLAG, "Backlight exeption. " + ex.getMessage());
				}	
			}
	    }, 0, 5000);
	}
	
	/**
	 * Plain concatenation with no separator added, so "/a.txt" gives "c:/other/a.txt"; the path is
	 * expected to start with a slash.
	 */
	public static String otherPath(String path) {
		return "c:/other" + path;		
	}	

	/** Whether the TV window offers the full-screen overlay (left soft key, select key). */
	public static boolean overlayEnabled = false;

}
