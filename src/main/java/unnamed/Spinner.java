package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *  Spinner is a widget that cycles through a set of frame images.
 */
public class Spinner extends Widget {
	private Vector frames = null;
	private int frameIndex = 0;
	private Image currentFrame = null;
	private SpinnerTask runner = null;
	
	/**
	 * The widget starts not paintable, and setHighlighted(true) keeps paintable as it is, so it
	 * stays false.
	 */
	public Spinner() {
		this.paintable = false;
		setHighlighted(true);
		
	}

	/**
	 *  Sets the Images vector as a new set of frames.
	 */
	public synchronized void setFrames(Vector frames) {
		this.frames = frames;
		this.frameIndex = 0;
	}

	/**
	 *  Loads frames from files, path to which in given list.
	 */
	public synchronized void loadFrames(String[] sources) {
		// A source that fails to load is logged and skipped, so frames may hold fewer images than
		// sources.
		this.frameIndex = 0;
		this.frames = new Vector();
		for (int i = 0; i < sources.length; ++i) {
			try {
				frames.addElement(Image.createImage(sources[i]));
			} catch (Exception ex) {
				Log.logException(this, ex);
			}
		}
	}
	
	/**
	 *  Start Spinner. Creates new thread, which will be changing frames on the
	 *  timeout basis.
	 */
	public synchronized void startSpinning() {
		// Only one runner exists at a time, and a second start only logs.
		if (runner != null) {
			Log.log(268439552L, "Spinner is already running");
			return;
		}
		runner = new SpinnerTask(this);
		setActive(true);
	}

	/**
	 *  Stops spinning by signalling the stored runner to end.
	 */
	public synchronized void stopSpinning() {
		if (runner != null) {
			runner.stop();
			runner = null;
			// Clearing the frame blanks the widget and requests a repaint.
			setCurrentFrame(null);
		}
	}
	
	/**
	 *  Returns true if a runner is set.
	 */
	public boolean isSpinning() {
		return runner != null;
	}
	
	public void paint(GraphicsWrapper g, Rectangle clip) {
		if (currentFrame != null) {
			g.drawImage(currentFrame, bounds.x, bounds.y, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Deactivation always stops spinning, but activation does not start it.
	 */
	public void setActive(boolean flag) {
		super.setActive(flag);
		if (!flag) {
			stopSpinning();
		}
	}
	
	private synchronized void setCurrentFrame(Image frame) {
		this.currentFrame = frame;
		requestRepaint();
	}

	private synchronized void nextFrame() {
		if (frames != null && frames.size() > 0) {
			// The index advances before the frame is shown, so with 3 frames the display order is
			// 1, 2, 0, 1.
			frameIndex = (frameIndex + 1) % frames.size();
			setCurrentFrame((Image)frames.elementAt(frameIndex));
		}
	}
	
	/**
	 * SpinnerTask uses this static entry point to reach the private nextFrame.
	 */
	public static void advance(Spinner spinner) {
		spinner.nextFrame();
	}

	public void start() {
		startSpinning();
	}

	public void stop() {
		stopSpinning();
	}
}
