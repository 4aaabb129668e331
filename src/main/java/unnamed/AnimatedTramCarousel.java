/*
 * Draws a carousel of widgets around a selected item, placing each visible slot from fixed layout
 * rectangles, and plays a short sideways shift when the selection moves. paint walks the slots
 * centred on selectedIndex, wrapping indices around the item list. For each slot it draws either
 * the widget from items or the one at the same index in inactiveTrams. handleKey sets the shared
 * animationPhase, forces a repaint, waits, then resets the phase and moves the selection, so paint
 * sees the shifted frame before the move.
 */
package unnamed;

import java.util.Vector;

public class AnimatedTramCarousel extends CarouselWidget{

	/**
	 * Read with the same wrapped index as items, so the widget at index k is drawn in place of
	 * item k in slots that are not the active one.
	 */
	public Vector inactiveTrams = null;
	/**
	 * Static, so shared by every instance. Phase 0 draws the resting layout, phase 1 draws
	 * inactive trams 20 pixels left and skips slot 0, and phase 2 draws them 20 pixels right and
	 * skips the last slot.
	 */
	public static int animationPhase = 0;

	public AnimatedTramCarousel(Vector items, Vector inactiveTrams, Point centerOffset) {
		super(items, centerOffset);
		this.setInactiveTrams(inactiveTrams);
	}

	public void paint(GraphicsWrapper sb, Rectangle clip) {
		super.paintSuper(sb, clip);
		if (items != null && items.size() > 0) {
			int itemSize = items.size();
			int trams = Layout.TAB_ICON_RECTS.length;
			// Starts the window half the slot count before the selection so the selection falls
			// mid-window; three slots with selectedIndex 0 give -1.
			int indexOnCarousel = selectedIndex - trams/2;
			for (int i = 0; i < trams; i++) {
				int cycledIndex = indexOnCarousel + i;
				// Java's % keeps the dividend's sign, so negative values need itemSize added back.
				// With four items, -1 becomes (4 + -1) % 4 = 3, and three slots show items 3, 0
				// and 1.
				if (cycledIndex < 0) {
					cycledIndex = (itemSize + cycledIndex%itemSize) % itemSize;
				} else if (cycledIndex >= itemSize) {
					cycledIndex %= itemSize;
				}

				if(animationPhase == 0){
					// Only the slot whose index equals trams%2 gets the active widget and the
					// TAB_ICON_RECTS geometry; with three slots that is slot 1, the middle one.
					if (i==trams%2) {
						Widget cwi = (Widget) items.elementAt(cycledIndex);
						// Bounds are rewritten on every paint, so each child's position is always
						// this carousel's origin plus the fixed rectangle.
						cwi.bounds.x = this.bounds.x + Layout.TAB_ICON_RECTS[i].x;
						cwi.bounds.y = this.bounds.y + Layout.TAB_ICON_RECTS[i].y;
						cwi.bounds.width = Layout.TAB_ICON_RECTS[i].width;
						cwi.bounds.height = Layout.TAB_ICON_RECTS[i].height;
						Log.log(524288L, "------> Drawing active tram: " + i);
						// The clip is narrowed to the child's bounds so the child repaints only
						// its own area.
						cwi.paint(sb, clip.intersection(cwi.bounds));					
					} else {
						Widget ciwi = (Widget) inactiveTrams.elementAt(cycledIndex);
						ciwi.bounds.x = this.bounds.x + Layout.TAB_ICON_RECTS_ALT[i].x;
						ciwi.bounds.y = this.bounds.y + Layout.TAB_ICON_RECTS_ALT[i].y;
						ciwi.bounds.width = Layout.TAB_ICON_RECTS_ALT[i].width;
						ciwi.bounds.height = Layout.TAB_ICON_RECTS_ALT[i].height;
						Log.log(524288L, "------> Drawing inactive tram: " + i);
						ciwi.paint(sb, clip.intersection(ciwi.bounds));
					}
				} else if(animationPhase == 1){
					if(i>0) {
						Widget ciwi = (Widget) inactiveTrams.elementAt(cycledIndex);
						ciwi.bounds.x = this.bounds.x + Layout.TAB_ICON_RECTS_ALT[i].x - 20;
						ciwi.bounds.y = this.bounds.y + Layout.TAB_ICON_RECTS_ALT[i].y;
						ciwi.bounds.width = Layout.TAB_ICON_RECTS_ALT[i].width;
						ciwi.bounds.height = Layout.TAB_ICON_RECTS_ALT[i].height;
						Log.log(524288L, "------> Drawing inactive tram: " + i);
						ciwi.paint(sb, clip.intersection(ciwi.bounds));
					}
				} else if(animationPhase == 2){
					if(i<Layout.TAB_ICON_RECTS.length - 1) {
						Widget ciwi = (Widget) inactiveTrams.elementAt(cycledIndex);
						ciwi.bounds.x = this.bounds.x + Layout.TAB_ICON_RECTS_ALT[i].x + 20;
						ciwi.bounds.y = this.bounds.y + Layout.TAB_ICON_RECTS_ALT[i].y;
						ciwi.bounds.width = Layout.TAB_ICON_RECTS_ALT[i].width;
						ciwi.bounds.height = Layout.TAB_ICON_RECTS_ALT[i].height;
						Log.log(524288L, "------> Drawing inactive tram: " + i);
						ciwi.paint(sb, clip.intersection(ciwi.bounds));
					}
				}
			}
			if (this.centerImage != null) {
				// Centres the image in the carousel bounds and copies only the part overlapping
				// clip, with source offsets measured from the image's top-left corner.
				Point point = new Point(bounds.x + (bounds.width - this.centerImage.getWidth()) / 2, bounds.y + (bounds.height - this.centerImage.getHeight()) / 2);
				Rectangle areaToDraw = new Rectangle(point.x, point.y, this.centerImage.getWidth(), this.centerImage.getHeight());
				if (areaToDraw.intersects(clip)) {
					Rectangle urlImgRectangle = clip.intersection(areaToDraw);
					try {
						sb.drawRegion(this.centerImage, urlImgRectangle.x - point.x, urlImgRectangle.y - point.y, urlImgRectangle.width, urlImgRectangle.height, 0,
								urlImgRectangle.x, urlImgRectangle.y, 20);
					} catch (Exception e) {
						// A drawing failure is logged, and the label below is still drawn.
						Log.logException(this, e);
					}
				}
			}
			// The selected item's label is drawn at centerOffset from the carousel's top-left
			// corner.
			String s = getItemLabel(selectedIndex);
			if (s != null) {
				sb.setFont(Fonts.smallBold);
				sb.setColor(0xff63646d);
				sb.drawString(s, bounds.x + centerOffset.x, bounds.y + centerOffset.y, 17);
			}
		}
	}

	public boolean handleKey(KeyEvent event) {
		if (active && event.getType() == 1) {
			switch (event.getKeyCode()) {
			case -5:
				// Activation goes to the selected widget's listener, and the key is consumed even
				// when the list is empty or no listener is set.
				if (items != null && items.size() > 0) {
					Widget widget = (Widget) items.elementAt(selectedIndex);
					if (widget.listener != null) {
						Log.log(524288L, "Running action on selected tram: " + selectedIndex);
						widget.listener.onActivate(this);
					} else {
						Log.log(524288L, "No action defined on selected tram: " + selectedIndex);
					}
				}
				return true;
			case -4:
				// The repaint is requested and the render loop woken before the 300 ms sleep, so
				// the shifted frame can be drawn while this thread waits. The phase goes back to 0
				// before selectNext, so the next paint uses the resting layout.
				AnimatedTramCarousel.animationPhase = 1;
				requestRepaint();
				WindowManager.getInstance().wakeRenderLoop();
				// Let the shifted frame show before the selection moves
		        try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				AnimatedTramCarousel.animationPhase = 0;
				selectNext();
				return true;
			case -3:
		    	// Mirrors the -4 case, using phase 2 and selectPrevious.
		    	AnimatedTramCarousel.animationPhase = 2;
		    	requestRepaint();
		    	WindowManager.getInstance().wakeRenderLoop();
		    	// Let the shifted frame show before the selection moves
		        try {
		    		Thread.sleep(300);
		    	} catch (InterruptedException e) {
		    	}
		        AnimatedTramCarousel.animationPhase = 0;
				selectPrevious();
				return true;
			default:
				return super.handleKey(event);
			}
		}
		// Events of type 2, which are logged as long presses, pass their key code to the selected
		// widget's listener and are consumed whenever the carousel is active.
		if (active && event.getType() == 2) {
			if (items != null && items.size() > 0) {
				Widget widget = (Widget) items.elementAt(selectedIndex);
				if (widget.listener != null) {
					Log.log(524288L, "Running longKeyPress on selected tram: " + selectedIndex);
					widget.listener.onKey(event.getKeyCode());
				} else {
					Log.log(524288L, "No action defined on selected tram: " + selectedIndex);
				}
			}
			return true;
		}
		return super.handleKey(event);
	}

	public String getItemLabel(int index) {
		// Items must be EventMenuItem instances or the cast fails. An index other than -1 is
		// looked up through the session's translate, and -1 falls back to the item's getIcon
		// string.
		EventMenuItem item = (EventMenuItem) items.elementAt(index);
		if (item.getIndex() != -1) {
			return ServiceRegistry.getInstance().getSession().translate(item.getIndex());
		} else {
			return item.getIcon();
		}
	}

	public Vector getInactiveTrams() {
		return inactiveTrams;
	}

	public void setInactiveTrams(Vector inactiveTrams) {
		this.inactiveTrams = inactiveTrams;
	}
}
