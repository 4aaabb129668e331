/*
 * Runs the app's interactive layer. Updates arrive through onEvent as a MenuModel, and
 * applyInteractivityData does one of two things: it queues the update's root user dialogs for
 * display one at a time in a UserDialogWindow, or it replaces the timed events and menu items and
 * restarts the ticker. A TimerTask calls tick once per DEFAULT_DELAY on Widget.timer. Each tick
 * counts time against the current event's duration and then moves to its next event, either local
 * by '#id' or remote by URL. Dialog, link, menu and softkey commands reach processCommand, whose
 * processingCommand flag makes tick only count while it runs. Fetches are wrapped in paired
 * showLoadingWindowOnTop and hideLoadingWindowOnTop calls that attach and detach a spinner.
 */
package unnamed;

import java.util.Date;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class InteractivityController extends Observable implements Listener {

	/**
	 * Tick period in milliseconds, so event durations, tickCount and hideCountdown are all
	 * measured in one-second ticks.
	 */
	private static final int DEFAULT_DELAY = 1000;

	/**
	 * Number of ticks interactivity stays hidden after a navigation key. It is static, so one
	 * value serves every controller, and handleKeyEvent reloads hideCountdown from it on each key
	 * pressed while hidden.
	 */
	public static int hideDelaySeconds = 3;

	/**
	 * Accumulated state: the pending root-dialog queue, the current dialog target, the live events
	 * and the menu items. applyInteractivityData merges into it, and onEvent hands it back to the
	 * Favorites session.
	 */
	private MenuModel interactivityData = new MenuModel();

	/**
	 * Event being timed by tick. It is null between events and after the last one; tick,
	 * showEventWindow and the close path check it, but startCurrentEvent and finishCurrentEvent
	 * expect it set.
	 */
	private Event currentEvent = null;

	/**
	 * Repeating task scheduled by startTicker. cancelTicker cancels it but keeps the reference.
	 */
	private TimerTask ticker = null;

	/**
	 * Ticks the current event has run. startCurrentEvent resets it to 0, and tick compares it with
	 * getDuration.
	 */
	private int tickCount = 0;

	/**
	 * Holds -1 while interactivity is not hidden. hideInteractivity loads hideDelaySeconds into
	 * it, tick decrements it, and on reaching 0 restoreInteractivity sets it back to -1.
	 */
	private int hideCountdown = -1;

	private Model window = null;

	/**
	 * Window built lazily on the first showDefaultLoading and reused afterwards.
	 */
	private Model defaultLoadingWindow = null;

	/**
	 * Window the spinner was last attached to by showLoadingWindowOnTop. hideLoadingWindowOnTop
	 * detaches from this same window, so each show must be matched by one hide.
	 */
	private Model topmostLoadingWindow = null;

	/**
	 * Spinner built by the latest attachSpinner. Each attach replaces it, so detach and
	 * stopSpinning act only on the newest one.
	 */
	private Spinner spinner = null;

	/**
	 * Label inside the latest loading dialog. detachSpinner finds that dialog through the label's
	 * parent.
	 */
	private TextWidget loadingText = null;

	/**
	 * Window displaying the current root dialog, or null when no dialog is on screen.
	 */
	private UserDialogWindow userDialogWindow = null;

	/**
	 * Window of the running event. showEventWindow sets it, finishCurrentEvent clears it, and the
	 * hide and restore methods act on it.
	 */
	private Model currentWindow = null;

	private Mediator mediator = null;

	/**
	 * Set while processCommand runs, so tick only counts seconds and cannot end or switch the
	 * event underneath a command.
	 */
	private boolean processingCommand = false;

	/**
	 * When false, showEventWindow does nothing and restoreInteractivity only makes the window
	 * visible without bringing it to the front.
	 */
	private boolean interactivityEnabled = true;

	/**
	 * While non-null, navigation keys do not hide interactivity and restoreInteractivity does not
	 * bring currentWindow to the front. Menu clicks close it and clear it.
	 */
	private Model overlayWindow = null;

	/**
	 * Header that processRootDialog copies into each dialog window. applyContext edits it in
	 * place, and resetContext swaps in a fresh one.
	 */
	private SvgHeader interactivityContext = SvgHeader.create();

	/**
	 * When true, a dialog already on screen stays and newer ones wait in the queue. When false,
	 * newer dialogs replace it, and an update with no dialogs also drops it.
	 */
	private boolean keepRootDialog = true;

	/**
	 * Border images for the loading dialog, shared by all instances and loaded once in the static
	 * block; an image stays null if its load throws.
	 */
	private static Image topBorderImage = null;

	private static Image middleBorderImage = null;

	private static Image bottomBorderImage = null;

	/**
	 * Loading window whose bounds are read from whichever window is on top at the moment getBounds
	 * is called, so attachSpinner sizes the spinner to that window.
	 */
	private static class DefaultLoadingWindow extends Model implements LoadingScreen {

		private final InteractivityController controller;

		public DefaultLoadingWindow(InteractivityController controller) {
			super(true);
			this.controller = controller;
		}

		public Rectangle getBounds() {
			return WindowManager.getInstance().getTopWindow().getBounds();
		}
	}

	/**
	 * Window showing a root user dialog; key events can be blocked while
	 * commands are being processed.
	 */
	private class UserDialogWindow extends Model {
		/**
		 * False while at least one block from setAllowEvents(false) is outstanding; handleKey then
		 * swallows every key.
		 */
		private boolean allowEvents = true;

		/**
		 * Count of outstanding blocks; events come back only once it drops to zero.
		 */
		private int blockCount = 0;

		public UserDialogWindow() {
			super(true);
		}

		/**
		 * While events are allowed, a press with code -5 on a SeekPanel root posts "clicked" for a
		 * focused LinkElement, or else re-sends the key as -6 to the command bar. That press is
		 * consumed either way, and other keys fall through to Model.handleKey.
		 */
		public boolean handleKey(KeyEvent ke) {
			if (allowEvents) {
				// Press the current link (fire key pressed)
				if (ke.getType() == 1) {
					if (ke.getKeyCode() == -5) {
						if (getRootWidget() instanceof SeekPanel) {
							Log.log(1L, "User pushed joystick fire");
							Widget focused = ((SeekPanel) getRootWidget()).getSelectedItem();
							if (focused != null && focused instanceof LinkElement) {
								LinkElement linkElement = (LinkElement) focused;
								EventDispatcher.getInstance().notifyListeners(
										new Message("clicked", linkElement, null));
							} else {
								// An empty left label means the command bar has no left action, so
								// the key is dropped instead of forwarded.
								if (!"".equals(((CommandBar) getCommandBar()).leftLabel
										.getText())) {
									// We intercepted it, so resend it straight
									// to the commandbar as left softkey
									ke.setKeyCode(-6);
									getCommandBar().handleKey(ke);
								}
							}
						}
						// Consumed even when the root is not a SeekPanel, so code -5 never reaches
						// the default handling.
						return true;
					}
				}
			} else {
				// Consume events
				return true;
			}
			return super.handleKey(ke);
		}

		public Rectangle getBounds() {
			// Builds a new Rectangle on each call, so a caller that changes the result leaves
			// Layout.BODY_RECT as it is.
			return new Rectangle(Layout.BODY_RECT);
		}

		/**
		 * Blocks nest. Each false adds one to blockCount, and a true subtracts one only while
		 * blocked. For example, false, false, true leaves the count at 1 and keys blocked, and a
		 * second true reaches 0 and unblocks. A true while already unblocked changes nothing.
		 */
		public synchronized void setAllowEvents(boolean allowEvents) {
			if (!allowEvents) {
				blockCount++;
				this.allowEvents = false;
			} else if (allowEvents && !this.allowEvents) {
				blockCount--;
				if (blockCount <= 0) {
					this.allowEvents = true;
				} else {
					this.allowEvents = false;
				}
			}

			Log.log(1L, "Setting allowEvents for UserDialogWindow to: "
					+ this.allowEvents + ", count: " + blockCount);
		}
	}

	static {
		// A failure is logged rather than thrown, so the class still loads; images after the
		// failing one stay null.
		try {
			topBorderImage = Image.createImage(ImageResources.getInfoTopIcon());
			middleBorderImage = Image.createImage(ImageResources
					.getInfoMiddleIcon());
			bottomBorderImage = Image.createImage(ImageResources
					.getInfoBottomIcon());
		} catch (Exception e) {
			Log.logException(null, e);
		}
	}

	/**
	 * Chooses among four cases from two facts, whether a dialog is current and whether the queue
	 * head is non-null. No current and something queued shows the head. Current and nothing queued
	 * keeps it. Neither closes the dialog window. Both keeps or replaces it per keepRootDialog.
	 */
	private synchronized void syncUserDialog() {
		// A null at the head counts as nothing pending, so the queue is not polled then.
		boolean hasPendingDialogs = interactivityData.getPendingQueue().size() > 0
				&& interactivityData.getPendingQueue().elementAt(0) != null;

		boolean showingDialog = interactivityData.getCurrentTarget() != null;

		if (!showingDialog && hasPendingDialogs) {
			// Show the first queued dialog
			interactivityData.setCurrentTarget(interactivityData.pollPendingTarget());
			processRootDialog();
		} else if (showingDialog && !hasPendingDialogs) {
			return;
		} else if (!showingDialog && !hasPendingDialogs) {
			// No dialog left, close the dialog window
			if (userDialogWindow != null) {
				userDialogWindow.close();
				userDialogWindow = null;
			}
		} else if (showingDialog && hasPendingDialogs) {
			if (keepRootDialog) {
				// Keep the current dialog, the new one stays queued
				return;
			} else if (!keepRootDialog) {
				// Replace the current dialog with the next one
				interactivityData.setCurrentTarget(interactivityData.pollPendingTarget());
				processRootDialog();
			}
		}
	}

	/**
	 * Only Favorites notifications are handled. A null from pop skips the merge, but the session
	 * still receives the current model.
	 */
	public void onEvent(Observable obj) {
		if (obj instanceof Favorites) {
			try {
				Log.log(1L,
						"Updating interactivity since the InteractivityData has changed.");
				Favorites session = (Favorites) obj;
				MenuModel newData = session.pop();
				if (newData != null) {
					applyInteractivityData(newData);
				}

				session.setCurrent(interactivityData);
			} finally {
				// In finally, so it runs even when applying the update throws.
				ServiceRegistry.getInstance().getMainController().markErrorShown();
			}

		}
	}

	/**
	 * An update that carries queued dialogs only adds them and syncs the dialog display; its
	 * events and menu items are not applied. Otherwise the ticker stops, old events are disposed
	 * and cleared, new events and menu items are merged, the default event id is set and the
	 * ticker restarts.
	 */
	public void applyInteractivityData(MenuModel newData) {
		// Keep track of if there is a new userdialog
		boolean hasNewUserDialog = false;

		// Update root dialogs before all other interactivity
		if (newData.getPendingQueue().size() > 0) {
			hasNewUserDialog = true;

			Log.log(1L,
					"The interactivity update contained a rootUserDialog and thus no interactivity");

			Vector newDialogs = newData.getPendingQueue();
			for (int i = 0; i < newDialogs.size(); i++) {
				// Every queued entry must be a SeekPanel, or the cast throws ClassCastException.
				interactivityData.addPendingTarget((SeekPanel) newDialogs.elementAt(i));
			}

			syncUserDialog();
		} else {
			Log.log(1L,
					"The interactivity update did NOT contain a rootUserDialog.");
		}

		// Only apply the interactivity if we are not processing a User Dialog
		if (!hasNewUserDialog) {
			// Cancel any existing User Dialog
			if (!keepRootDialog) {
				// Only with keepRootDialog false does an event update tear down the open dialog
				// and clear its target.
				if (userDialogWindow != null) {
					userDialogWindow.close();
					userDialogWindow = null;
				}

				interactivityData.setCurrentTarget((SeekPanel) null);
			}

			// Stopped first, so no tick runs against events while they are being disposed.
			// startTicker below schedules a fresh task.
			cancelTicker();

			// Clear current interactivity
			Vector currentEvents = interactivityData.getEvents();
			for (int i = 0; i < currentEvents.size(); i++) {
				((Event) currentEvents.elementAt(i)).dispose();
			}
			currentEvents.removeAllElements();

			// Add the new events
			Vector newEvents = newData.getEvents();
			for (int i = 0; i < newEvents.size(); i++) {
				// Events are added before menu items are processed, so '#' references below can
				// link to them.
				interactivityData.addEvent((Event) newEvents.elementAt(i));
				Log.log(1L, "Added event with id: "
						+ ((Event) newEvents.elementAt(i)).getId());
			}

			// Apply the new menu items
			for (int i = 0; i < newData.getMenuItems().size(); i++) {
				EventMenuItem item = (EventMenuItem) newData.getMenuItems().elementAt(i);
				// A checked item acts as a removal request: its id is removed and the item itself
				// is not added.
				if (item.isChecked()) {
					interactivityData.removeMenuItem(item.getId());
				} else {
					// Remove the old menuitem that has the same ID as the
					// updated one
					if (item.getId() != null) {
						Vector oldMenuItems = interactivityData.getMenuItems();
						// One match is enough, since removeMenuItem works by id; the break stops
						// after that single removal.
						for (int j = 0; j < oldMenuItems.size(); j++) {
							if (item.getId().equals(((EventMenuItem) oldMenuItems.elementAt(j))
									.getId())) {
								interactivityData.removeMenuItem(item.getId());
								break;
							}
						}
					}
					// Only refs starting with '#' point at local events and are linked against the
					// merged event list.
					if (item.getEventRef() != null && item.getEventRef().startsWith("#")) {
						item.linkEvents(interactivityData.getEvents());
					}
					Log.log(1L, "Added menuitem with id: '"
							+ item.getId() + "'");
					// The click handler is installed before the item is stored, so it is ready as
					// soon as the item is present.
					setMenuItemAction(item);
					interactivityData.addMenuItem(item);

				}
			}

			if (newData.getFirstEvent() != null) {
				interactivityData.setDefaultEventId(newData.getFirstEvent().getId());
			}

			// Restarts timing from the merged model's first event. If there is none, no task is
			// scheduled and currentEvent becomes null.
			startTicker();

			Log.log(1L,
					"After update (in total) - events: '"
							+ interactivityData.getEvents().size() + "' menuitems: '"
							+ interactivityData.getMenuItems().size() + "'");
			System.gc();
		}
	}

	/**
	 * A null argument keeps the existing text or image, so callers can change one part alone.
	 * Nothing happens if the context is null.
	 */
	public void applyContext(String text, String image) {
		if (interactivityContext != null) {
			if (text != null) {
				interactivityContext.setText(text);
			}

			if (image != null) {
				interactivityContext.setImage(ResourceManager.getInstance().loadResource(
						image));
			}
		}
	}

	public void resetContext() {
		interactivityContext = SvgHeader.create();
	}

	/**
	 * The first call builds the window with invisible full-screen header and root widgets that
	 * attachSpinner fills. Later calls reuse the window but add a new spinner and dialog each
	 * time.
	 */
	public void showDefaultLoading() {
		if (defaultLoadingWindow == null) {
			defaultLoadingWindow = new InteractivityController.DefaultLoadingWindow(
					this);

			Widget classic = new Widget();
			classic.setVisible(false);
			classic.setBounds(new Rectangle(Layout.SCREEN_RECT));
			defaultLoadingWindow.setHeader(classic);

			Widget modern = new Widget();
			modern.setVisible(false);
			modern.setBounds(new Rectangle(Layout.SCREEN_RECT));
			defaultLoadingWindow.setRootWidget(modern);
		}

		attachSpinner(defaultLoadingWindow);

		defaultLoadingWindow.show();

		// Show the window
		defaultLoadingWindow.show();

		Log.log(1L, "Showing default SVG Loading window");
	}

	/**
	 * Needs an earlier showDefaultLoading, since defaultLoadingWindow and spinner are used here
	 * without null checks.
	 */
	public void hideDefaultLoading() {
		detachSpinner(defaultLoadingWindow);

		spinner.stopSpinning();

		defaultLoadingWindow.close();

		Log.log(1L, "Hiding Default SVG Loading window");
	}

	/**
	 * Puts the spinner on whatever window is currently on top instead of a dedicated one. If that
	 * window is a UserDialogWindow, one more block is placed on its keys until the matching hide.
	 */
	public void showLoadingWindowOnTop() {
		topmostLoadingWindow = WindowManager.getInstance().getTopWindow();
		if (topmostLoadingWindow instanceof UserDialogWindow) {
			((UserDialogWindow) topmostLoadingWindow).setAllowEvents(false);
		}

		attachSpinner(topmostLoadingWindow);

		Log.log(1L, "Showing SVG Loading window using topmost window");
	}

	/**
	 * Undoes showLoadingWindowOnTop on the saved window, including the key block. Only the most
	 * recent attachment is recorded, so calls should pair one to one.
	 */
	public void hideLoadingWindowOnTop() {
		detachSpinner(topmostLoadingWindow);
		if (topmostLoadingWindow instanceof UserDialogWindow) {
			((UserDialogWindow) topmostLoadingWindow).setAllowEvents(true);
		}

		spinner.stopSpinning();

		Log.log(1L, "Hiding SVG Loading window using topmost window");
	}

	/**
	 * Builds a fresh twelve-frame spinner sized to the window and adds it to the header. It then
	 * adds a bordered dialog holding translated loading text to the root widget and starts
	 * spinning. The window needs a non-null header and root widget.
	 */
	private void attachSpinner(Model window) {
		// Set up the spinner
		spinner = new Spinner();

		Rectangle spinnerSize = window.getBounds();
		spinner.setBounds(spinnerSize);

		String[] frames = new String[] { "/spinner/spinner01.png",
				"/spinner/spinner02.png", "/spinner/spinner03.png",
				"/spinner/spinner04.png", "/spinner/spinner05.png",
				"/spinner/spinner06.png", "/spinner/spinner07.png",
				"/spinner/spinner08.png", "/spinner/spinner09.png",
				"/spinner/spinner10.png", "/spinner/spinner11.png",
				"/spinner/spinner12.png" };
		spinner.loadFrames(frames);

		// Add the spinner to the window
		window.getHeader().addChild(spinner);

		// Build the text
		Container dialog = new Container() {
			private final InteractivityController controller;
			{
				this.controller = InteractivityController.this;
			}

			// Draws the top and bottom border images at the dialog edges, then the middle image
			// once per pixel row between them, then the children. For example, height 60 with
			// 10-pixel top and bottom images draws rows 10 to 49, 40 middle draws.
			public void paint(GraphicsWrapper g, Rectangle outerBounds) {
				if (visible) {

					g.drawImage(InteractivityController.getTopBorderImage(),
							bounds.x, bounds.y, 20);
					g.drawImage(InteractivityController.getBottomBorderImage(),
							bounds.x, bounds.y + bounds.height, 36);

					int top = InteractivityController.getTopBorderImage()
							.getHeight();
					int bottom = InteractivityController.getBottomBorderImage()
							.getHeight();
					for (int i = top; i < bounds.height - bottom; i++) {
						g.drawImage(InteractivityController.getMiddleBorderImage(),
								bounds.x, bounds.y + i, 20);
					}
					super.paint(g, outerBounds);
				}
			}
		};
		// Background for text
		dialog.setBounds(new Rectangle(Layout.DIALOG_RECT));
		dialog.setBgColor(0xFFFF0000);

		// The same translated string is passed to the constructor and set again, so the label
		// shows it whatever the constructor does with its argument.
		loadingText = new TextLabel(ServiceRegistry.getInstance().getSession().translate(
				605));
		loadingText.setText(ServiceRegistry.getInstance().getSession().translate(605));
		loadingText.setColorIndex(0xFFFFFFFF);
		loadingText.setFont(Fonts.smallBold);
		loadingText.setBounds(new Rectangle(Layout.INNER_DIALOG_RECT));
		dialog.addChild(loadingText);

		window.getRootWidget().addChild(dialog);
		spinner.startSpinning();
	}

	private void detachSpinner(Model window) {
		if (window != null) {
			window.getHeader().removeChild(spinner);
			// Removes the bordered dialog through the label's parent, which is the container
			// attachSpinner created.
			window.getRootWidget().removeChild(loadingText.getParent());
		}
	}

	/**
	 * Registers one listener for "clicked" messages. It runs a link's onClick TagEvents through
	 * processCommand, passing the owner form's isEnabled2 as the root flag, and then fetches the
	 * link's built URL under the top-window spinner.
	 */
	public InteractivityController(Mediator mediator) {
		super();
		this.mediator = mediator;

		EventDispatcher.getInstance().addListener(new MessageListener() {
			private final InteractivityController controller;
			{
				this.controller = InteractivityController.this;
			}

			public void onMessage(Message message) {
				Log.log(1L, "Receiving notification from: "
						+ message.getValue() + " : " + message.getName());

				if (message.getName() == "clicked" && message.getValue() != null
						&& message.getValue() instanceof LinkElement) {
					LinkElement link = (LinkElement) message.getValue();

					// process onClicks
					for (int i = 0; i < link.getListeners().size(); i++) {
						TagEvent current = (TagEvent) link.getListeners().elementAt(i);
						processCommandOn(controller, current, link, link.getOwnerForm().isEnabled2());
					}

					// Process the href
					String url = link.buildUrl();
					// A null or empty URL means the link only had commands, so nothing is fetched.
					if (url != null && url.length() > 0) {
						controller.showLoadingWindowOnTop();
						try {
							Log.log(1L,
									"Processing href url: " + url);
							ServiceRegistry.getInstance().getHttpLoader()
									.fetchDocument(url);
						} finally {
							// In finally, so the spinner is removed and any dialog unblocked even
							// if the fetch throws.
							controller.hideLoadingWindowOnTop();
						}
					}
				}
			}
		}, "clicked", (Object) null);
	}

	/**
	 * Acts on the current target. A panel that isDone gets a new UserDialogWindow with copied
	 * header, command bar and the panel as root, replacing the old window. A panel that is not
	 * done only blocks the existing window's keys. Either way its commands then run as root
	 * commands.
	 */
	private synchronized void processRootDialog() {
		if (interactivityData != null
				&& interactivityData.getCurrentTarget() != null) {

			Log.log(1L, "Starting root userDialog interactivity.");
			final SeekPanel seek = interactivityData.getCurrentTarget();

			// Create the userdialog root element
			if (seek.isDone()) {
				// Change window for current userdialog
				Model oldWindow = userDialogWindow;
				final UserDialogWindow userDialog = new UserDialogWindow();

				// The panel and the window below both use the area under the header.
				seek.setBounds(new Rectangle(Layout.BELOW_HEADER_RECT));

				Rectangle userDialogScreen = new Rectangle(Layout.BELOW_HEADER_RECT);

				// Add items to dialog
				if (seek.getItems().size() > 0) {
					// The first item is preselected, so the select softkey and fire key have a
					// target right away.
					seek.setSelectedIndex(0);
				}

				// Interactivity context
				SvgHeader context = getContext().copy();

				CommandBar commandbar = CommandBar.createCommandBar();

				String leftTextText = seek.getTitle();
				String rightTextText = seek.getHint();
				ClickHandler leftHandler = seek.getStartMarker();
				ClickHandler rightHandler = seek.getEndMarker();

				// A null title gives an empty left label unless the panel has a link, in which
				// case translation 11 is used.
				if (leftTextText == null) {
					leftTextText = "";
					if (containsLink(seek)) {
						leftTextText = ServiceRegistry.getInstance().getSession().translate(
								11);
					}
				}

				// A null hint falls back to translation 9. An explicit empty hint is handled below
				// and removes the right action entirely.
				if (rightTextText == null) {
					rightTextText = ServiceRegistry.getInstance().getSession().translate(9);
				}

				boolean useCancelHandler = false;

				// Default right action: closes the dialog as a root command and then notifies this
				// controller's observers.
				final ClickHandler closeHandler = new ClickHandler() {
					private final InteractivityController controller;
					{
						this.controller = InteractivityController.this;
					}

					public void onActivate(Widget triggeredBy) {
						Log.log(1L,
								"User pushed right softkey button.");
						processCommandOn(controller, new TagEvent(
								"mtv:closeDialog", null), null, true);
						Log.log(1L, "Notifying SVG Cancel observers.");
						controller.notifyObservers();
					}
				};

				// With no end marker, the close handler becomes the right action. A reversed panel
				// keeps its own right action. Both cases also get the Back-key close widget added
				// below.
				if (rightHandler == null) {
					useCancelHandler = true;
					rightHandler = closeHandler;
				} else if (seek.isReversed()) {
					useCancelHandler = true;
				}

				// Left action. A non-empty label on an unpinned panel with links posts "clicked"
				// for the selected LinkElement. Unpinned without links, the label and handler are
				// cleared. An empty label has no handler. A pinned panel with a label keeps its
				// start-marker handler.
				if (!"".equals(leftTextText) && !seek.isPinned()
						&& containsLink(seek)) {
					leftHandler = new ClickHandler() {
						private final InteractivityController controller;
						{
							this.controller = InteractivityController.this;
						}

						public void onActivate(Widget triggeredBy) {
							Log.log(1L,
									"User pushed left softkey button (select).");
							Widget c = seek.getSelectedItem();

							if (c != null && c instanceof LinkElement) {
								LinkElement linkElement = (LinkElement) c;
								EventDispatcher.getInstance().notifyListeners(
										new Message("clicked", linkElement,
												null));
							}
						}
					};
				} else if (!"".equals(leftTextText) && !seek.isPinned()
						&& !containsLink(seek)) {
					leftTextText = "";
					leftHandler = null;
				} else if ("".equals(leftTextText)) {
					leftHandler = null;
				}
				// An empty-string hint removes the right action and the Back handler, even when
				// the close handler was chosen above. The right label then stays empty.
				if (seek.getHint() != null && seek.getHint().equals("")) {
					rightHandler = null;
					useCancelHandler = false;
				}

				if (useCancelHandler) {
					// An invisible child widget on the panel catches the Back press and runs the
					// same close handler as the right softkey.
					seek.addChild(new Widget() {
						private final ClickHandler cancelHandler;
						private final InteractivityController controller;
						{
							this.controller = InteractivityController.this;
							this.cancelHandler = (ClickHandler) closeHandler;
						}

						public boolean handleKey(KeyEvent ke) {
							if (ke.getType() == 1) {
								if (ke.getKeyCode() == -11) {
									// Key 'Back' pressed
									cancelHandler.onActivate(this);
									return true;
								}
							}
							return super.handleKey(ke);
						}
					});
				}

				// Without a start marker, the left side is always empty, whatever label and
				// handler were computed above.
				if (seek.getStartMarker() == null) {
					commandbar.setRightTextAction(rightTextText, rightHandler);
					commandbar.setLeftTextAction("", null);
				} else {
					commandbar.setRightTextAction(rightTextText, rightHandler);
					commandbar.setLeftTextAction(leftTextText,
							leftHandler);
				}

				// Starts the dialog's video, which also records the currently playing content for
				// endUserDialogVideo to restore.
				if (seek.getVideo() != null) {
					startUserDialogVideo(interactivityData.getCurrentTarget());
				}
				seek.setBackgroundImage(ImageResources.getMainScreenBackgroundIcon());
				seek.setVisible(true);

				userDialog.setHeader(context);
				userDialog.setCommandBar(commandbar);
				userDialog.setRootWidget(seek);
				userDialog.show();
				userDialog.setBounds(userDialogScreen);

				// The old window is closed only after the new dialog has been shown.
				if (oldWindow != null) {
					oldWindow.close();
				}

				if (WindowManager.getInstance().getTopWindow().isTemporary()) {
					WindowManager.getInstance().getTopWindow().close();
				}

				userDialog.relayout();
				// Show the window
				userDialog.show();

				// Recorded last, so the finally block and the close check below act on the new
				// window.
				userDialogWindow = userDialog;
			} else {
				if (!seek.isDone()) {
					// Keep current window and block its events
					if (userDialogWindow != null) {
						// Released by the setAllowEvents(true) in the finally below. On a window
						// that is not blocked, that call changes nothing.
						userDialogWindow.setAllowEvents(false);
					}
				}
			}
			// Do the commands for the userdialog

			try {
				// The command list is read once. A closeDialog among the commands clears or
				// replaces the target through syncUserDialog while the loop carries on over this
				// list.
				Vector commands = interactivityData.getCurrentTarget()
						.getCommands();
				if (commands != null) {
					for (int i = 0; i < commands.size(); i++) {
						TagEvent current = (TagEvent) commands.elementAt(i);
						Log.log(1L,
								"Processing Root command in interactivityController: "
										+ current.getName() + " SIZE = "
										+ commands.size());
						// rootCommand true makes closeDialog act on the dialog queue instead of
						// the timed event.
						processCommand(current, null, true);
					}
				}
			} finally {
				if (userDialogWindow != null) {
					userDialogWindow.setAllowEvents(true);
				}
			}

			// A panel that is not done only runs its commands and does not stay on screen; any
			// dialog window is closed.
			if (!seek.isDone()) {
				if (userDialogWindow != null) {
					userDialogWindow.close();
					userDialogWindow = null;
				}
			}
		}
	}

	/**
	 * Returns true once any item is a LinkElement. An empty panel has no links.
	 */
	private boolean containsLink(SeekPanel seek) {
		Vector elements = seek.getItems();
		for (int i = 0; i < elements.size(); i++) {
			if (elements.elementAt(i) instanceof LinkElement)
				return true;
		}

		return false;

	}

	private SvgHeader getContext() {
		return interactivityContext;
	}

	/**
	 * Starts the first event and schedules the tick task with zero delay, so the first tick counts
	 * immediately. For example, duration 5: ticks at 0 to 4 seconds bring tickCount to 5, ending
	 * the event about four seconds after it starts. With no events, nothing is scheduled.
	 */
	public void startTicker() {
		currentEvent = interactivityData.getFirstEvent();

		if (currentEvent != null) {
			startCurrentEvent();

			ticker = new TimerTask() {
				private final InteractivityController controller;
				{
					this.controller = InteractivityController.this;
				}

				public void run() {
					try {
						// Exceptions are caught and logged, so a failing tick does not escape the
						// timer task.
						tickController(controller);
					} catch (Exception e) {
						Log.logException(this, e);
					}
				}
			};
			Widget.timer.scheduleAtFixedRate(ticker, 0, DEFAULT_DELAY);
		}
	}

	/**
	 * Builds the click action for a menu item. A '#' ref copies the item's events into the model
	 * and starts the referenced one. Any other ref is fetched with common parameters under the
	 * top-window spinner. Both paths first finish any running event and close the overlay window.
	 * A null item gets no listener.
	 */
	public void setMenuItemAction(final EventMenuItem menuItem) {
		ClickHandler clickHandlerMenu = new ClickHandler() {
			private final InteractivityController controller;
			{
				this.controller = InteractivityController.this;
			}

			public void onActivate(Widget triggeredBy) {
				Log.log(1L, "Menuitem clicked, id: '"
						+ menuItem.getId() + "' ChannelId: '"
						+ menuItem.getTitle() + "' MenuText: '"
						+ menuItem.getIcon() + "' Event: '"
						+ menuItem.getEventRef() + "'");

				String href = menuItem.getEventRef();
				// Finishing clears currentWindow but leaves currentEvent set. If the lookup below
				// fails, the finished event stays current.
				if (getCurrentEventOf(controller) != null) {
					// finish any events running
					finishCurrentEventOf(controller);
				}
				// Check if the link is an event
				if (href != null && href.length() > 0 && href.startsWith("#")) {

					// Activate the events for this menu item
					for (int i = 0; i < menuItem.getEvents().size(); i++) {
						// Removed by id before adding, so clicking the same item again does not
						// duplicate its events.
						getInteractivityDataOf(controller).removeEvent(((Event) menuItem
								.getEvents().elementAt(i)).getId());
						getInteractivityDataOf(controller)
								.addEvent((Event) menuItem.getEvents().elementAt(
										i));
					}

					// substring(1) drops the '#'. For example, "#intro" looks up id "intro".
					if (setCurrentEventByIdOf(controller, href.substring(1))) {
						if (getOverlayWindowOf(controller) != null) {
							getOverlayWindowOf(controller).close();
							setOverlayWindowOf(controller, (Model) null);
						}
						startCurrentEventOf(controller);
					}
				} else {
					if (getOverlayWindowOf(controller) != null) {
						getOverlayWindowOf(controller).close();
						setOverlayWindowOf(controller, (Model) null);
					}

					// Show the processing dialog
					controller.showLoadingWindowOnTop();

					try {
						HttpLoader loader = ServiceRegistry.getInstance()
								.getHttpLoader();
						ServerSettings url = ServiceRegistry.getInstance().getAppState()
								.getSettings();
						// withCommonParams builds the final URL from the raw ref before the fetch.
						String urlToCall = url.withCommonParams(href);

						loader.fetchDocument(urlToCall);
					} finally {
						controller.hideLoadingWindowOnTop();
					}
				}
			}
		};
		if (menuItem != null) {
			menuItem.setListener(clickHandlerMenu);
		}
	}

	/**
	 * Runs once per second. An unpaused current event counts up. When the count reaches the
	 * duration, the event's form video is ended, the event is finished and removed from the model,
	 * and the next event starts. The hide countdown advances only on these same unpaused ticks.
	 */
	private void tick() {
		// Ticks during a command still count against the event. For example, duration 5 with
		// tickCount 3 and two ticks inside a command reaches 5, and the next normal tick makes 6
		// and ends the event.
		if (processingCommand) {
			tickCount++;
			return;
		}

		if (currentEvent != null) {
			Log.log(1L, "Ticking current event id: "
					+ currentEvent.getId() + "("
					+ interactivityData.getEvents().size() + " in total)" + " type: "
					+ currentEvent.getType() + " duration: "
					+ currentEvent.getDuration() + " screensize: "
					+ currentEvent.getScreenSize() + " next: " + currentEvent.getNext()
					+ " ticked: " + tickCount);

			if (!currentEvent.isPaused()) {
				tickCount++;

				if (tickCount >= currentEvent.getDuration()) {
					if (currentEvent.getForm() != null && currentEvent.getForm().getVideo() != null) {
						endUserDialogVideo(currentEvent.getForm());
					}

					finishCurrentEvent();

					// Read before currentEvent is cleared, since goToEvent needs it afterwards.
					String next = currentEvent.getNext();

					interactivityData.removeEvent(currentEvent.getId());
					Log.log(1L, "Number of events: '"
							+ interactivityData.getEvents().size() + "'");

					currentEvent = null;

					// A null next leaves currentEvent null, and later ticks then do nothing until
					// the ticker restarts.
					goToEvent(next);
				}

				// With hideDelaySeconds 3, the countdown goes 3, 2, 1, 0 and interactivity returns
				// on the third tick.
				if (hideCountdown > 0) {
					hideCountdown--;

					if (hideCountdown <= 0) {
						restoreInteractivity();
					}
				}

			}
		}
	}

	/**
	 * Null does nothing. "#id" starts that local event, with failures logged. Anything else is
	 * fetched as a remote URL with common parameters while the top-window spinner shows.
	 */
	private void goToEvent(String nextEvent) {
		if (nextEvent != null) {
			if (nextEvent.startsWith("#")) {
				try {
					Log.log(1L, "Going to local event: "
							+ nextEvent);
					// An unknown id leaves currentEvent unchanged and starts nothing.
					if (setCurrentEventById(nextEvent.substring(1))) {
						startCurrentEvent();
					}
				} catch (Exception e) {
					Log.logException(this, e);
				}
			} else {
				showLoadingWindowOnTop();
				try {
					HttpLoader loader = ServiceRegistry.getInstance().getHttpLoader();
					ServerSettings url = ServiceRegistry.getInstance().getAppState()
							.getSettings();
					String urlToCall = url.withCommonParams(nextEvent);

					Log.log(1L,
							"Going to url event: " + urlToCall);
					loader.fetchDocumentAsync(urlToCall);
				} finally {
					hideLoadingWindowOnTop();
				}
			}
		}
	}

	/**
	 * Replaces currentEvent only when the id exists. Otherwise the event is kept and false is
	 * returned for the caller to skip starting it.
	 */
	private boolean setCurrentEventById(String nextId) {
		if (interactivityData.getEventById(nextId) != null) {
			currentEvent = interactivityData.getEventById(nextId);
			Log.log(1L, "Succeded setting current event to ID: "
					+ nextId);
			return true;
		}
		Log.log(1L, "Failed to set current event to ID: " + nextId);
		return false;
	}

	public Event getCurrentEvent() {
		return currentEvent;
	}

	/**
	 * Expects a non-null currentEvent, since the log line dereferences it before the check.
	 * Restarts the tick count, unpauses the event and shows its window. A "form" event also runs
	 * the commands of its first element.
	 */
	private void startCurrentEvent() {
		Log.log(1L,
				"Starting event, ID: '" + currentEvent.getId()
						+ "' TYPE: '" + currentEvent.getType()
						+ "' DURATION: '"
						+ currentEvent.getDuration()
						+ "' SCREENSIZE: '"
						+ currentEvent.getScreenSize() + "' NEXT: '"
						+ currentEvent.getNext() + "'");

		if (currentEvent != null) {
			tickCount = 0;
			currentEvent.setPaused(false);
			showEventWindow();

			String type = currentEvent.getType();
			if (type != null && type.equals("form")
					&& currentEvent.getElements().size() > 0) {
				SeekPanel seek = (SeekPanel) currentEvent
						.getElements().elementAt(0);
				if (seek != null && seek instanceof SeekPanel) {
					// Do the commands for the userdialog
					Vector commands = seek.getCommands();
					if (commands != null) {
						for (int i = 0; i < commands.size(); i++) {
							TagEvent current = (TagEvent) commands
									.elementAt(i);
							Log.log(1L,
									"Processing Root commandin StartCurrentEvent: "
											+ current.getName()
											+ " in event: "
											+ currentEvent.getId());
							// Non-root, so a closeDialog here ends this event instead of touching
							// the dialog queue.
							processCommand(current, null, false);
						}
					}
				}
			}
		}
	}

	private void cancelTicker() {
		if (ticker != null) {
			ticker.cancel();
			Log.log(1L, "Removing timertask ticker.");
		}
	}

	/**
	 * Dispatches on the command name; several names are accepted both with and without the "mtv:"
	 * prefix. processingCommand is set while the command runs, any exception is logged, and the
	 * event window is shown again afterwards. A null command only redraws.
	 */
	private void processCommand(TagEvent _command, LinkElement linkElement,
			boolean rootCommand) {
		try {
			Log.log(1L,
					" ----------Processing command in interactivityController: "
							+ _command.getName());
			if (_command == null) {
				showEventWindow();
				return;
			}

			// No input while processing command
			processingCommand = true;

			String command = _command.getName();
			if (command != null && command.length() > 0) {
				// --------------------------- interactive commands
				if (command.equals("mtv:closeDialog")
						|| command.equals("closeDialog")) {
					// Root commands close the current dialog and let syncUserDialog show the next
					// one or close the window.
					if (rootCommand) {
						if (interactivityData.getCurrentTarget() != null) {
							if (interactivityData.getCurrentTarget()
									.getVideo() != null) {
								endUserDialogVideo(interactivityData
										.getCurrentTarget());
							}

							interactivityData.setCurrentTarget((SeekPanel) null);
							syncUserDialog();
						}
					} else {
						// Outside dialogs, closeDialog only ends "form" or "image" events: any
						// form video is ended and the next event starts. Other event types are
						// left running.
						if (currentEvent != null
								&& currentEvent.getType() != null
								&& (currentEvent.getType()
										.equals("form") || currentEvent
										.getType().equals("image"))) {
							if (currentEvent.getForm() != null) {
								endUserDialogVideo(currentEvent
										.getForm());
							}
							finishCurrentEvent();
							String next = currentEvent.getNext();
							currentEvent = null;
							goToEvent(next);
						}
					}
				} else if (command.equals("mtv:browse")
						|| command.equals("mtv:download")
						|| command.equals("mtv:closeApp")) {
					// Browse, download and closeApp are handed to the mediator under the spinner.
					// Without a mediator they do nothing.
					if (mediator != null) {
						showLoadingWindowOnTop();
						try {
							mediator.handleCommand(_command);
						} finally {
							hideLoadingWindowOnTop();
						}
					}
				} else if (command.equals("mtv:restartRTSP")
						|| command.equals("restartRTSP")) {
					// restartPlayerOnChannel parses channelId. A missing or non-numeric value
					// throws there, and the outer catch logs it.
					restartPlayerOnChannel(_command.getParam("channelId"),
							_command.getParam("token"),
							_command.getParam("restrictSwitching"));
				} else if (command.equals("mtv:redirect")
						|| command.equals("redirect")) {
					// Redirects become a synthetic click on a new LinkElement with the URL as
					// base, so the constructor's "clicked" listener fetches it.
					String url = _command.getParam("xlink:href");
					if (url != null && url.length() > 0) {
						LinkElement element = new LinkElement();
						element.setBaseUrl(url);
						EventDispatcher.getInstance().notifyListeners(
								new Message("clicked", element, null));
					}
				} else if (command.equals("set")) {
					String showTutorial = _command.getParam("showTutorial");
					// Only the exact value "false" clears the channels URL; any other value is
					// ignored.
					if (showTutorial != null && "false".equals(showTutorial)) {
						ServiceRegistry.getInstance().getAppState().getSettings().setChannelsUrl(null);
					}
				} else if (command.equals("update") || command.equals("mtv:update")) {
					// Needs the "db" parameter. When it is missing, the equals call throws and the
					// outer catch logs it.
					String what = _command.getParam("db");
					// "subscription" drops all subscriptions before re-fetching the subscription
					// document.
					if (what.equals("subscription")) {
						ServiceRegistry.getInstance().getAppState()
								.getEcdsRoot().unsubscribeAll();
						String url = ServiceRegistry.getInstance().getAppState()
								.getSettings().getSubscriptionUrl();
						ServiceRegistry.getInstance().getHttpLoader()
								.fetchDocument(url);
					} else if (what.equals("epg")) {
						ServerSettings server = ServiceRegistry.getInstance()
								.getAppState().getSettings();
						// EPG requests use server time instead of the device clock.
						Date startDate = UrlEncoder.serverDate();
						Log.log(2097152L,
								"Requesting short EPG from ["
										+ startDate.getTime() + "]");
						String url = server
								.buildEpgUrlAt(startDate.getTime());

						ServiceRegistry.getInstance().getHttpLoader()
								.fetchDocument(url);
					} else if (!what.equals("channel") && !what.equals("status")
							&& what.equals("slideshow")) {
						ServerSettings server = ServiceRegistry.getInstance()
								.getAppState().getSettings();
						ServiceRegistry.getInstance().getHttpLoader()
								.fetchDocument(server.getSlideshowUrl());
					}
				} else if (command.equals("mtv:switchChannel")
						|| command.equals("switchChannel")) {
					String sId = _command.getParam("channel_id");
					// The header context is reset before the id is checked, so it is reset even
					// when the switch fails.
					resetContext();
					try {
						if (sId != null && sId.length() > 0) {
							int id = 0;
							// A non-numeric id throws NumberFormatException, which the catch below
							// logs.
							id = Integer.parseInt(sId);
							Folderish folderish = ServiceRegistry
									.getInstance().getAppState().getEcdsRoot()
									.findById(id);
							ContentSwitcher channelList = ServiceRegistry
									.getInstance().getAppState().getSettings()
									.getChannelList();
							if (channelList != null && folderish != null) {
								channelList.switchContent(folderish, true);
							}
						} else {
							Log.log(67108864L,
									"could not switch channel, channelId = null");
						}
					} catch (Exception e) {
						Log.logException(this, e);
					}
				} else if (command.equals("mtv:event")) {
					String href = _command.getParam("xlink:href");
					if (href != null && href.length() > 0) {
						if (href.startsWith("#")) {
							try {
								// A local '#' target is acted on only while an event is current.
								// With none, the command does nothing.
								if (currentEvent != null) {
									finishCurrentEvent();
									if (setCurrentEventById(href.substring(1))) {
										startCurrentEvent();
									}
								}
							} catch (Exception e) {
								Log.logException(this, e);
							}
						} else {
							showLoadingWindowOnTop();
							try {
								AppState session = ServiceRegistry
										.getInstance().getAppState();
								String url = session.getSettings().withCommonParams(href);

								ServiceRegistry.getInstance().getHttpLoader()
										.fetchDocument(url);
							} finally {
								hideLoadingWindowOnTop();
							}
						}
					}
				} else if (command.equals("mtv:sms")) {
					// Builds the SMS text as the prefix and the value looked up from the link
					// joined by one space and trimmed. For example, prefix " VOTE " and input " 12
					// " give "VOTE 12". It needs an msisdn plus a prefix or a looked-up value.
					String message = _command
							.getParam("xlink:href");
					String prefix = _command.getParam("prefix");
					String msisdn = _command.getParam("msisdn");
					String input = null;
					if (linkElement != null && message != null) {
						input = linkElement.lookupValue(message);
					}

					if (msisdn != null && msisdn.length() > 0
							&& (prefix != null || input != null)) {
						MessageConnection conn = null;

						try {
							if (prefix == null) {
								prefix = "";
							}
							prefix = prefix.trim();

							if (input == null) {
								input = "" + prefix.trim() + "";
							} else {
								input = "" + prefix.trim() + " " + input.trim()
										+ "";
							}
							input = input.trim();
							conn = (MessageConnection) Connector
									.open("sms://" + msisdn);
							TextMessage text = (TextMessage) conn
									.newMessage(MessageConnection.TEXT_MESSAGE);
							text.setPayloadText(input);
							conn.send(text);
							Log.log(1L, "SMS sent to: '" + msisdn
									+ "' with text: '" + text.getPayloadText()
									+ "'");
						} catch (Exception e) {
							Log.logException(this, e);
						} finally {
							if (conn != null) {
								// close can throw IOException, which the outer catch logs.
								conn.close();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are caught here, so the flag reset and redraw below still run after a
			// failing command.
			Log.logException(this, e);
		}
		// Allows events to be processed by the interactivityController again
		processingCommand = false;

		// This should fix so that broken buttons dont make it impossible to get
		// back
		showEventWindow();
	}

	/**
	 * A non-empty token becomes the server uid, and null or empty clears it. The player is stopped
	 * before the channel is parsed, so a bad channelId throws NumberFormatException after playback
	 * has already stopped.
	 */
	public void restartPlayerOnChannel(String channelId, String token,
			String restrictSwitching) {
		ServerSettings server = ServiceRegistry.getInstance().getAppState()
				.getSettings();

		if (token != null && token.length() > 0) {
			server.setUid(token);
			Log.log(536870913L, "restartRTSP: Set token to \"" + token
					+ "\"");
		} else {
			server.setUid(null);
			Log.log(536870913L, "restartRTSP: Clear token");
		}

		Log.log(536870913L, "restartRTSP: Attempting to restart player on channel_id=\""
				+ channelId + "\"");
		ServiceRegistry.getInstance().getPlayer().stop();

		int id = Integer.parseInt(channelId);
		Folderish folder = ServiceRegistry.getInstance().getAppState()
				.getEcdsRoot().findById(id);

		server.getChannelList().switchContent(folder, true);
	}

	/**
	 * Centres the viewBox scaled by scaleFactor inside the screen. For example, viewBox 100x50,
	 * factor 2 and screen 240x200 at (0,20) give 200x100 at (20,70). Locked panels clamp negative
	 * offsets to 0 and sizes to the screen; unlocked ones can get negative offsets.
	 */
	public static Rectangle scaleUserDialogRect(SeekPanel seek,
			double scaleFactor, Rectangle userDialogScreen) {
		int scaleDialogWidth = (int) (seek.getViewBox().width * scaleFactor);
		int scaleDialogHeight = (int) (seek.getViewBox().height * scaleFactor);
		int dialogX = (userDialogScreen.width - scaleDialogWidth) / 2;
		int dialogY = (userDialogScreen.height - scaleDialogHeight) / 2;

		if (seek.isLocked()) {
			// Cope with Dialogs larger than container
			if (dialogY < 0) {
				dialogY = 0;
			}
			if (dialogX < 0) {
				dialogX = 0;
			}
			if (scaleDialogHeight > userDialogScreen.height) {
				scaleDialogHeight = userDialogScreen.height;
			}
			if (scaleDialogWidth > userDialogScreen.width) {
				scaleDialogWidth = userDialogScreen.width;
			}
		}

		return new Rectangle(userDialogScreen.x + dialogX, userDialogScreen.y + dialogY,
				scaleDialogWidth, scaleDialogHeight);
	}

	/**
	 * Takes the smaller of the two screen-to-viewBox ratios, so the scaled box fits both ways. For
	 * example, screen 240x200 with viewBox 120x50 gives 2.0 and 4.0, so 2.0 is chosen. A null or
	 * locked panel uses 1.0, and a zero viewBox side gives Infinity.
	 */
	public static double computeScaleFactor(SeekPanel seek,
			Rectangle userDialogScreen) {
		// Compute scale factor
		double scaleFactor = 1.0;

		if (seek != null && !seek.isLocked()) {
			Rectangle svgViewBox = seek.getViewBox();

			double verticalScalefactor = ((double) userDialogScreen.height)
					/ svgViewBox.height;
			double horizontalScalefactor = ((double) userDialogScreen.width)
					/ svgViewBox.width;

			Log.log(1L, "(double)userDialogScreen.height: '"
					+ ((double) userDialogScreen.height) + "'" + " svgViewBox.height: '"
					+ svgViewBox.height + "'");
			Log.log(1L, "(double)userDialogScreen.width: '"
					+ ((double) userDialogScreen.width) + "'" + " svgViewBox.width: '"
					+ svgViewBox.width + "'");

			if (horizontalScalefactor < verticalScalefactor) {
				scaleFactor = horizontalScalefactor;
			} else {
				scaleFactor = verticalScalefactor;
			}

			Log.log(1L, "horizontalScalefactor: '"
					+ horizontalScalefactor + "'" + " verticalScalefactor: '"
					+ verticalScalefactor + "'");
		}

		Log.log(1L, "Chosen scale factor: '" + scaleFactor + "'");
		return scaleFactor;
	}

	public void setInteractivityEnabled(boolean interactivityEnabled) {
		this.interactivityEnabled = interactivityEnabled;
	}

	/**
	 * Needs currentEvent to be non-null. It stays set afterwards, so callers clear it or replace
	 * it.
	 */
	private void finishCurrentEvent() {
		currentEvent.finish();
		currentWindow = null;
	}

	/**
	 * Runs only when interactivity is enabled, an event is current and no root dialog is showing.
	 * The window setup depends on the event type: form, blank, image with a command bar, or any
	 * other type. The method is called after every processCommand, so it must tolerate repeated
	 * calls.
	 */
	public synchronized void showEventWindow() {
		if (interactivityEnabled && currentEvent != null
				&& interactivityData != null
				&& interactivityData.getCurrentTarget() == null) {
			currentWindow = currentEvent.getWindow();

			ClickHandler clickHandlerCancel = new ClickHandler() {
				private final InteractivityController controller;
				{
					this.controller = InteractivityController.this;
				}

				public void onActivate(Widget triggeredBy) {
					Log.log(1L,
							"User clicked right softkeybutton on a form (cancelbutton)");
					processCommandOn(controller, new TagEvent("mtv:closeDialog", null),
							null, false);
				}
			};

			if (currentEvent.getType().equals("form")) {
				Widget bar = currentWindow.getCommandBar();
				if (bar instanceof CommandBar) {
					CommandBar commandbar = (CommandBar) bar;
					if (commandbar.rightLabel.getText() != null
							&& commandbar.rightLabel.getText().equals("")) {
						// An empty right label means the form offers no cancel, so the listener is
						// cleared.
						clickHandlerCancel = null;
					}
					commandbar.rightLabel.setListener(clickHandlerCancel);
				}

				if (currentEvent.getForm() != null
						&& currentEvent.getForm().getVideo() != null) {
					// A form's video is started again each time this window is shown.
					startUserDialogVideo(currentEvent.getForm());
				}
				currentWindow.show();
			} else if (currentEvent.getType().equals("blank")) {
				// get the current interactivity window
				mediator.getHomeScreen().show();
			} else if (currentEvent.getType().equals("image")
					&& currentWindow.getCommandBar() != null) {
				// Display the image
				if (currentEvent.getElements().size() > 0) {
					// Only the first element is considered. Other element types or an empty href
					// leave the command bar as it is.
					Widget current = (Widget) currentEvent
							.getElements().elementAt(0);

					if (current instanceof ImageView) {
						// Show and the set actions
						final String url = ((ImageView) current)
								.getHref();
						if (url != null && url.length() > 0) {
							// Go to another local or remote event
							final String url1 = url;
							ClickHandler clickHandlerEvent = new ClickHandler() {
								private final String url;

								private final InteractivityController controller;
								{
									this.controller = InteractivityController.this;
									this.url = url1;
								}

								public void onActivate(Widget triggeredBy) {
									// A '#' href starts a local event. Any other href is fetched
									// as given, without withCommonParams or a spinner.
									if (url.startsWith("#")) {
										// finish and remove any
										// currently running event
										if (getCurrentEventOf(controller) != null) {
											finishCurrentEventOf(controller);
										}

										if (setCurrentEventByIdOf(controller, url.substring(1))) {
											startCurrentEventOf(controller);
										}
									} else {
										ServiceRegistry.getInstance()
												.getHttpLoader().fetchDocument(
														url);
									}
								}
							};

							Widget bar = currentWindow.getCommandBar();
							if (bar instanceof CommandBar) {
								CommandBar commandbar = (CommandBar) bar;
								commandbar.setRightTextAction(
												ServiceRegistry
														.getInstance()
														.getSession()
														.translate(9),
												clickHandlerCancel);
								// The Back-key widget is added only when a cancel action exists.
								if (clickHandlerCancel != null) {
									currentWindow
											.getRootWidget()
											.addChild(
													new Widget() {
														private final InteractivityController controller;
														{
															this.controller = InteractivityController.this;
														}

														public boolean handleKey(KeyEvent evt) {
															if (evt.getType() == 1) {
																if (evt.getKeyCode() == -11) {
																	// Key 'Back'
																	// pressed
																	Log
																			.log(
																					1L,
																					"User clicked physical back (cancelbutton)");
																	processCommandOn(
																					controller,
																									new TagEvent(
																											"mtv:closeDialog",
																											null),
																									null,
																									false);
																	return true;
																}
															}
															return super
																	.handleKey(evt);
														}
													});
								}

								commandbar
										.setLeftTextAction(
												ServiceRegistry
														.getInstance()
														.getSession()
														.translate(11),
														clickHandlerEvent);
							}
						}
					}
				}
				currentWindow.show();
			} else {
				// show the old interactive window, but with more buttons
				currentWindow
						.setCommandBar((CommandBar) ((CommandBar) mediator.getHomeScreen().getCommandBar())
								.duplicate());
				currentWindow.show();
			}
		}
	}

	/**
	 * Restores what startUserDialogVideo saved. A saved stream wins when the panel also has a
	 * stream; otherwise a saved channel id other than -1 is used. The saved values are reset
	 * afterwards, so a second call does nothing.
	 */
	public void endUserDialogVideo(SeekPanel seek) {
		if (seek != null) {
			// restart the previous channel or stream
			int channelId = seek.getPreviousChannelId();
			String stream = seek.getPreviousStream();

			Log.log(536870913L, "Ending userDialogVideo, restoring to previous: "
					+ "channelId='" + channelId + "' " + "stream='" + stream
					+ "'");

			// First check if we had a stream playing, if so, change back to
			// it...
			if (stream != null && seek.getStream() != null) {
				ServiceRegistry.getInstance().getPlayer().stop();

				Log.log(536870913L,
						"Ending userDialogVideo, changing stream to: '" + stream
								+ "'");

				// Switching is flagged around switchContent. The channel branch below does the
				// same.
				ServiceRegistry.getInstance().getAppState().getSettings().getChannelList()
						.setSwitching(true);

				ServiceRegistry.getInstance().getAppState().getSettings()
						.getChannelList().switchContent(
								new Video(stream), false);
				ServiceRegistry.getInstance().getAppState().getSettings().getChannelList()
						.setSwitching(false);
			} else if (channelId != -1) {
				// Otherwise, if we had a channel playing return to the
				// old channel
				Log.log(536870913L,
					"Ending userDialogVideo, trying to change channel to: '"
							+ channelId + "'");

				Folderish folderish = ServiceRegistry.getInstance()
					.getAppState().getEcdsRoot().findById(channelId);

				if (folderish != null) {
					Log.log(536870913L, "A userDialogVideo is changing channel to: '"
							+ folderish + "'");

					ServiceRegistry.getInstance().getAppState().getSettings()
						.getChannelList().setSwitching(true);

					ServiceRegistry.getInstance().getAppState().getSettings()
							.getChannelList().switchContent(folderish, false);
					ServiceRegistry.getInstance().getAppState().getSettings()
						.getChannelList().setSwitching(false);
				} else {
					Log.log(67108865L,
						"A userdialog with <video> tried to change channel, but " +
						"the channel to restart on was null");
				}
			}

			// Reset values to default
			seek.setPreviousChannelId(-1);
			seek.setPreviousStream(null);
		}
	}

	/**
	 * Records the active content's depth and URL as the previous channel and stream, overwriting
	 * any earlier values. It then switches to the panel's stream if non-empty, or else to its
	 * channel id. A non-numeric channel id throws NumberFormatException.
	 */
	public void startUserDialogVideo(SeekPanel seek) {
		if (seek != null) {
			// The start video, like a userDialogVideo should ALWAYS get the
			// current channelId and stream
			ContentSwitcher channels = ServiceRegistry.getInstance()
					.getAppState().getSettings().getChannelList();
			if (channels != null && channels.getActiveContent() != null) {
				seek.setPreviousChannelId(channels.getActiveContent().getDepth());
				seek.setPreviousStream(channels.getActiveContent().getUrl());
			}

			String channelId = seek.getChannelId();
			String stream = seek.getStream();

			Log.log(536870913L, "starting userDialogVideo, channelId='"
					+ channelId + "' " + "stream='" + stream + "'");

			// If it is a change stream start, then change the stream
			if (stream != null && stream.length() > 0) {
				ServiceRegistry.getInstance().getPlayer().stop();

				Log.log(536870913L,
						"A userDialogVideo is Changing stream to: '" + stream
								+ "'");

				ServiceRegistry.getInstance().getAppState().getSettings().getChannelList()
						.setSwitching(true);

				ServiceRegistry.getInstance().getAppState().getSettings()
						.getChannelList().switchContent(
								new Video(stream), false);
				ServiceRegistry.getInstance().getAppState().getSettings().getChannelList()
						.setSwitching(false);
			}

			// Otherwise it is a change channelId start, then change channels
			else if (channelId != null && !channelId.equals("")) {
				Log.log(536870913L,
						"A userDialogVideo is will try to change channel to: '"
								+ channelId + "'");

				Folderish folderish = ServiceRegistry.getInstance()
						.getAppState().getEcdsRoot()
						.findById(Integer.parseInt(channelId));

				if (folderish != null) {
					Log
							.log(536870913L,
									"A userDialogVideo is changing channel to: '"
											+ folderish + "'");

					ServiceRegistry.getInstance().getAppState().getSettings()
							.getChannelList().setSwitching(true);
					ServiceRegistry.getInstance().getAppState().getSettings()
							.getChannelList().switchContent(folderish, false);

					ServiceRegistry.getInstance().getAppState().getSettings()
							.getChannelList().setSwitching(false);
				} else {
					Log
							.log(67108865L,
									"A userdialog with <video> tried to change channel, but the channel to restart on was null");
				}
			}
		}
	}

	public void dismissCurrentWindow() {
		if (currentWindow != null) {
			currentWindow.dismiss();
		}
	}

	public Model getCurrentWindow() {
		return currentWindow;
	}

	public void setCurrentWindow(Model currentWindow) {
		this.currentWindow = currentWindow;
	}

	public void setOverlayWindow(Model overlayWindow) {
		this.overlayWindow = overlayWindow;
	}

	public Model getOverlayWindow() {
		return overlayWindow;
	}

	/**
	 * Hides the event window and starts the countdown that tick uses to bring it back. Nothing
	 * happens when no event window exists.
	 */
	public void hideInteractivity() {
		if (currentWindow != null) {
			currentWindow.setVisible(false);
			currentWindow.hide();
			hideCountdown = hideDelaySeconds;

			Log.log(1L, "Hiding interactivity for "
					+ hideDelaySeconds + " seconds");
		} else {
			Log.log(1L, "NOT hiding interactivity - none showing");
		}
	}

	/**
	 * Brings the window to the front only when interactivity is enabled and no overlay is open;
	 * otherwise it is just made visible. Either way the countdown is reset to -1.
	 */
	public void restoreInteractivity() {
		if (currentWindow != null) {
			if (interactivityEnabled && overlayWindow == null) {
				this.currentWindow.show();

				Log.log(1L, "Restoring interactivity and sending to front");
			} else {
				currentWindow.setVisible(true);

				Log.log(1L,
						"Restoring interactivity (not front window at the moment)");
			}

			hideCountdown = -1;
		} else {
			Log.log(1L, "NOT restoring interactivity - none showing");
		}
	}

	/**
	 * While not hidden and with no overlay, a press of any of the four navigation codes hides
	 * interactivity and is consumed. While hidden, every key restarts the countdown and goes to
	 * the home screen; for example, countdown 1 becomes 3 again. Otherwise it returns false.
	 */
	public synchronized boolean handleKeyEvent(KeyEvent ke) {
		if (hideCountdown <= 0) {
			if (overlayWindow == null && ke.getType() == 1) {
				int keyCode = ke.getKeyCode();

				// Navigation keys hide the interactivity for a while
				if (keyCode == -3
						|| keyCode == -4
						|| keyCode == -1
						|| keyCode == -2) {
					hideInteractivity();
					return true;
				}
			}
		} else {
			Log.log(1L, "Resetting interactivity hiding counter");
			hideCountdown = hideDelaySeconds;
			return mediator.getHomeScreen().handleKey(ke);
		}

		return false;
	}

	public void setKeepRootDialog(boolean b) {
		keepRootDialog = b;
	}

	/**
	 * Forwards to the private processCommand; the anonymous handlers above call it with their
	 * captured controller.
	 */
	public static void processCommandOn(
			InteractivityController interactivityController,
			TagEvent _command, LinkElement linkState, boolean rootCommand) {
		interactivityController.processCommand(_command, linkState, rootCommand);
	}

	public static Image getTopBorderImage() {
		return topBorderImage;
	}

	public static Image getBottomBorderImage() {
		return bottomBorderImage;
	}

	public static Image getMiddleBorderImage() {
		return middleBorderImage;
	}

	/**
	 * Body of the tick task scheduled in startTicker.
	 */
	public static void tickController(InteractivityController controller) {
		controller.tick();
	}

	/**
	 * This and the static helpers below each forward to the given controller's private field or
	 * method with no extra logic.
	 */
	public static Event getCurrentEventOf(
			InteractivityController controller) {
		return controller.currentEvent;
	}

	public static void finishCurrentEventOf(
			InteractivityController controller) {
		controller.finishCurrentEvent();
	}

	public static MenuModel getInteractivityDataOf(
			InteractivityController controller) {
		return controller.interactivityData;
	}

	public static boolean setCurrentEventByIdOf(
			InteractivityController interactivityController,
			String nextId) {
		return interactivityController.setCurrentEventById(nextId);
	}

	public static Model getOverlayWindowOf(InteractivityController controller) {
		return controller.overlayWindow;
	}

	public static Model setOverlayWindowOf(
			InteractivityController controller, Model overlayWindow) {
		controller.overlayWindow = overlayWindow;
		return overlayWindow;
	}

	public static void startCurrentEventOf(InteractivityController controller) {
		controller.startCurrentEvent();
	}
}
