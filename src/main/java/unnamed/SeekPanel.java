package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A menu list that scrolls its items in fixed steps and can show a progress bar.
 */
public class SeekPanel extends MenuList {


	
	/**
	 * A hash table of non-widget properties.
	 */
	private Hashtable properties = new Hashtable();
	
	/**
	 * The view box that the dialog's svg element gives.
	 */
	private Rectangle viewBox = new Rectangle(0, 0, 0, 0);
	
	/**
	 * A separately stored vector of items.
	 */
	private Vector commands = null;
	
	/**
	 * Whether the dialog holds a link or a soft key.
	 */
	private boolean hasLinks = false;
	
	/**
	 * Whether the SeekPanel is locked.
	 */
	private boolean locked = false;
	

	/**
	 * Whether the SeekPanel is looping.
	 */
	private boolean looping = false;

	
	/**
	 * The title of the SeekPanel.
	 */
	private String title = null;
	
	/**
	 * A hint for the SeekPanel.
	 */
	private String hint = null;
	
	/**
	 * A ClickHandler marking the start of the SeekPanel.
	 */
	private ClickHandler startMarker = null;
	
	
	/**
	 * A ClickHandler marking the end of the SeekPanel.
	 */
	private ClickHandler endMarker = null;
	
	/**
	 * Whether the SeekPanel contents are in reverse order.
	 */
	private boolean reversed = false;
	
	/**
	 * Whether the SeekPanel contents should wrap around.
	 */
	private boolean wrapped = false;
	
	/**
	 * Whether the Seek Panel is pinned in place.
	 */
	private boolean pinned = false;
	
	/**
	 * The TvView of the dialog's video.
	 */
	private TvView video = null;
	
	/**
	 * The stream attribute of the dialog's video.
	 */
	private String stream = null;
	
	/**
	 * The channelId attribute of the dialog's video.
	 */
	private String channelId = null;
	
	/**
	 * The stream playing before the dialog's video switched away.
	 */
	private String previousStream = null;
	
	/**
	 * The channel id playing before the dialog's video switched away.
	 */
	private int previousChannelId = -1;
	
	/**
	 * A stored scroll ratio.
	 */
	private double ratio = 1;


	/** Current position in the list */
	private int position2 = 0;
	

	
	/**
	 * the base position for the list.
	 */
	private int basePosition = 0;
	
	
	/**
	 * The largest scroll position of the list.
	 */
	private int total = 0;
	
	/**
	 * Hiding the bar only clears this flag. progressBar stays, and handleKey keeps scrolling
	 * whenever progressBar exists.
	 */
	private boolean showProgress = false;
	private ScrollBarWidget progressBar = null;
	
	

	/** Size of each scroll step */
	private static final int STEP_SIZE = 10;
	
	/** Size of each scroll step */
	public static final int DEFAULT_STEP = 10;


	private Widget child = null;
	private boolean done = false;
	
	/**
	 * This is the only assignment to child, so child is non-null after construction.
	 */
	public SeekPanel() {		
		child = new StartScreen();
		setBgColor(0xffffff);
		setHighlighted(true);
	}
	
	
	public void markDone(){
		done = true;
	}
	
	public boolean isDone() {
		return done;
	}


	public int getPreviousChannelId() {
		return previousChannelId;
	}


	public void setPreviousChannelId(int previousChannelId) {
		this.previousChannelId = previousChannelId;
	}


	public String getPreviousStream() {
		return previousStream;
	}


	public void setPreviousStream(String previousStream) {
		this.previousStream = previousStream;
	}


	public TvView getVideo() {
		return video;
	}


	public void setVideo(TvView video) {
		this.video = video;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getHint() {
		return hint;
	}


	public void setHint(String hint) {
		this.hint = hint;
	}


	public boolean isLooping() {
		return looping;
	}


	public void setLooping(boolean looping) {
		this.looping = looping;
	}


	public boolean isLocked() {
		return locked;
	}


	public void setLocked(boolean locked) {
		this.locked = locked;
	}


	public boolean hasLinks() {
		return hasLinks;
	}


	public void setHasLinks(boolean hasLinks) {
		this.hasLinks = hasLinks;
	}


	public Hashtable getProperties() {
		return properties;
	}


	public void setViewBox(Rectangle viewBox) {
		this.viewBox = viewBox;
	}


	public Rectangle getViewBox() {
		return viewBox;
	}


	public Vector getItemVector() {
		return getChildren();
	}
	
	public Vector getCommands() {
		return commands;
	}


	public void setCommands(Vector commands) {
		this.commands = commands;
	}


	public ClickHandler getStartMarker() {
		return startMarker;
	}


	public void setStartMarker(ClickHandler startMarker) {
		this.startMarker = startMarker;
	}


	public ClickHandler getEndMarker() {
		return endMarker;
	}


	public void setEndMarker(ClickHandler endMarker) {
		this.endMarker = endMarker;
	}


	public boolean isReversed() {
		return reversed;
	}


	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}


	public boolean isWrapped() {
		return wrapped;
	}


	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}


	public String getChannelId() {
		return channelId;
	}


	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}


	public String getStream() {
		return stream;
	}


	public void setStream(String stream) {
		this.stream = stream;
	}


	public double getRatio() {
		return ratio;
	}


	public void setRatio(double ratio) {
		this.ratio = ratio;
	}


	/**
	 * Sets both the current and the base position. Scrolling up stops at this value, and the thumb
	 * offset restarts at 0.
	 */
	public void setPosition(int position2) {
		this.position2 = position2;
		this.basePosition  = position2;
	}


	/**
	 * Paints the list first, then the progress bar, then child, so each later layer covers the
	 * earlier ones.
	 */
	public void paint(GraphicsWrapper g, Rectangle clip) {
	
		super.paint(g, clip);
		
		//paint progress bar if it is shown
		if (showProgress) {
			// progressBar is non-null here: showProgress only becomes true through
			// setShowProgress, which creates it.
			progressBar.paint(g, clip.intersection(progressBar.getBounds()));
		}
		
		if (child != null) {
			child.paint(g, clip.intersection(child.getBounds()));
		}
	}


	/**
	 * @param showProgress the showProgress to set
	 */
	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
		//create the progress bar if not already there
		if (showProgress && progressBar == null) {
			// The bar is built only once. Later calls reuse it without recomputing track length or
			// thumb size, so set total and position before the first call.
			progressBar = new ImageScrollBarWidget(true);
			// SCREEN_RECT.y is 0, so the track length equals total.
			progressBar.setTrackLength(total - Layout.SCREEN_RECT.y);
			// Thumb size is the position's share of total times the bar height: 50 of 200 with
			// height 100 gives 25. If total is 0, the float division gives NaN or infinity, which
			// the int cast turns into 0 or Integer.MAX_VALUE.
			progressBar.setThumbSize((int) ( (float) position2 / (float) total * progressBar.getBounds().height ));
			progressBar.setThumbOffset(0);
		}
	}
	

	
	/**
	 * Shifts the y-values of all of the items in the SeekPanel by the given y
	 * value.
	 * 
	 * @param shift the amount added to each item's y position
	 */
	private void shiftItems(int shift) {
		// Moves every child, not just the visible ones, then lays each out again so its bounds
		// follow the new position.
		for(int i=0; i<children.size(); i++) {
			Widget item = (Widget)children.elementAt(i);
			item.getPosition().y += shift;
			layoutChild(item);
		}
	}
	
	public void setTotal(int total) {
		this.total = total;
	}


	public boolean handleKey(KeyEvent event) {
		
		//unless the selected item is a text entry field, key codes -4 and -3 are passed on as -2 and -1
		try {
			// A selectedIndex of -1 passes this check. elementAt then throws, the catch logs it,
			// and the key code stays as it was.
			if (selectedIndex < getItems().size()) {
				Widget item = (Widget)getItems().elementAt(selectedIndex);
				if (item != null && !(item instanceof Param)) {
					if (event.getType() == 1
							&& event.getKeyCode() == -4) {
						event.setKeyCode(-2);
					} else if (event.getType() == 1
							&& event.getKeyCode() == -3) {
						event.setKeyCode(-1);
					}
				}
			}
		} catch (Exception e) {
			Log.logException(this, e);
		}
		
		
		if (event.getType() == 1
				&& event.getKeyCode() == -2) {
			boolean done = (position2 >= total);
			
			Widget nextItem = null;
			// nextItem stays null when nothing is selected or when the last item is selected.
			if (selectedIndex != -1 && selectedIndex + 1 <= getItems().size() - 1) {
				nextItem = (Widget)getItems().elementAt(selectedIndex+1);
			}
			
			// The next item lies fully inside the panel, so MenuList moves the selection.
			if (nextItem != null && nextItem.getBounds().fitsIn(super.bounds)) {
				//event is within screen, so do normal event handling
				boolean result = super.handleKey(event);
				
				return result;
			} else if (nextItem == null) {
				//increment offset
				if (!done) {
					
					if (progressBar != null) {
						// Near the end the step shrinks to total - position2. From 195 with total
						// 200, the shift is 10 - 5 = 5 and lands exactly on 200.
						if (position2 + STEP_SIZE > total) {
							//shift items up only as far as the remaining distance to total
							int shift = STEP_SIZE - (position2 + STEP_SIZE - total);
							shiftItems(-shift);
							position2 += shift;
						} else {
							shiftItems(-STEP_SIZE);
							position2 += STEP_SIZE;
						}
						
						// The offset is measured from basePosition: base 0, position 50, total 200
						// and height 100 give 25.
						progressBar.setThumbOffset( (int) ((float)(position2 - basePosition) / (float)total * progressBar.getBounds().height) );
						
						requestRepaint();
					}
					
					
					
					// Returns false after scrolling, and also when there is no progress bar and
					// nothing moved.
					return false;
				} else {
					//ignore because at end
					return true;
				}
			} else if (nextItem != null && !nextItem.getBounds().fitsIn(super.bounds)) {
			
				//increment offset
				
				if (progressBar != null) {
					// This branch has no done check. At position2 equal to total the shift works
					// out to 0.
					if (position2 + STEP_SIZE > total) {
						//shift items up only as far as the remaining distance to total
						int shift = STEP_SIZE - (position2 + STEP_SIZE - total);
						shiftItems(-shift);
						position2 += shift;
					} else {
						shiftItems(-STEP_SIZE);
						position2 += STEP_SIZE;
					}
					
					progressBar.setThumbOffset( (int) ((float)(position2 - basePosition) / (float)total * progressBar.getBounds().height) );
					
					requestRepaint();
				}
				
				return false;
			}
		} else if (event.getType() == 1
				&& event.getKeyCode() == -1) {
			// At or above basePosition nothing is left to scroll up.
			boolean done = position2 <= basePosition;
			
			Widget prevItem = null;
			if (selectedIndex != -1 && selectedIndex > 0) {
				prevItem = (Widget)getItems().elementAt(selectedIndex-1);
			}
			
			if (prevItem != null && prevItem.getBounds().fitsIn(super.bounds)) {
				//event is within screen, so do normal event handling
				boolean result = super.handleKey(event);
				return result;
			} else if (prevItem == null) {
				//decrement offset
				if (!done) {
					
					if (progressBar != null) {
						if (position2 - STEP_SIZE < basePosition) {
							// The step shrinks to position2 - basePosition. From 4 with base 0,
							// the shift is 10 - 6 = 4 and lands on 0.
							int shift = STEP_SIZE - (basePosition - (position2 - STEP_SIZE));
							shiftItems(shift);
							position2 -= shift; 
						} else {
							shiftItems(STEP_SIZE);
							position2 -= STEP_SIZE;
						}
						
						progressBar.setThumbOffset( (int) ((float)(position2 - basePosition)/ (float)total * progressBar.getBounds().height) );
						
						requestRepaint();
					}
					
					return false;
				} else {
					//ignore because at start
					return true;
				}
			} else if (prevItem != null && !prevItem.getBounds().fitsIn(super.bounds)) {
				//decrement offset
				
				if (progressBar != null) {
					// No done check here either. At basePosition the shift works out to 0.
					if (position2 - STEP_SIZE < basePosition) {
						int shift = STEP_SIZE - (basePosition - (position2 - STEP_SIZE));
						shiftItems(shift);
						position2 -= shift; 
					} else {
						shiftItems(STEP_SIZE);
						position2 -= STEP_SIZE;
					}
					
					progressBar.setThumbOffset( (int) ((float)(position2 - basePosition)/ (float)total * progressBar.getBounds().height) );
					
					requestRepaint();
				}
				
				return false;
			}
		}
		
		// Only other key codes or event types reach this line, because both scroll branches return
		// on every path.
		return super.handleKey(event);
	}


	/**
	 * @return the pinned
	 */
	public boolean isPinned() {
		return pinned;
	}


	/**
	 * @param pinned the pinned to set
	 */
	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}
}
