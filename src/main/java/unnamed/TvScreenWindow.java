/*
 * Runs the TV playback window, which shows one of two overlays: a header view with channel avatar,
 * name, volume bar, favorite marker and spinner, or an info view with a channel guide screen
 * (tvPlayer). Keys step through the visible channels with a delayed switch, recall the previous
 * channel, tune or assign favorites by digit, change volume and swap the two views. The window
 * observes the channel list, user data and the interactivity controller, and acts as the player's
 * controller for volume and mute callbacks. Event callbacks and several worker threads share
 * menuVisible, currentIndex, previousChannel and inputEnabled. The constructor registers
 * observers, activate builds the header view, and start enables key input.
 */
package unnamed;

import java.util.Vector;

/**
 * Serves as a window (Model), an observer of channel, favorite and interactivity events
 * (Listener), and the player's controller (Controller) in one object.
 */
public class TvScreenWindow extends Model implements Listener, Controller
{
	/**
	 * Avatar panel inside mainView; it is replaced on every channel update and stays null when no
	 * channel was active at build time.
	 */
	private DialogPanel channelLabel = null;
	private Widget mainView = null;
	private Widget secondaryView = null;
	/**
	 * Created once and reused across rebuilds of mainView, so the removeChild calls on it always
	 * have an object to pass.
	 */
	private Widget favoriteIcon = new Widget();
	/**
	 * Set by buildMainView; startDelayedSwitch, scheduleRefresh, updateCurrentChannel and the view
	 * observer all expect the header view to have been built.
	 */
	private LineLabel channelNameLabel = null;
	/**
	 * Only created when DeviceSettings.videoPlaying is set, which is why every player callback
	 * checks it for null.
	 */
	private ImageCarousel volumeBar = null;
	/**
	 * Position of the current channel in getVisibleLeaves(); -1 until an event or refresh finds
	 * it, so a first step forward lands on 0 and a first step back wraps to the last entry.
	 */
	private int currentIndex = -1;
	/**
	 * Pending channel switch started by the stepping keys; while it is alive, handleKey ignores
	 * all keys but the stepping and volume ones.
	 */
	private Thread delayedSwitchThread = null;
	private Spinner spinner = null;
	/**
	 * Channel recalled by key code -11; it is cleared on activation, on the back and
	 * channel-switch menu items, and when a recall finds nothing.
	 */
	private Folderish previousChannel = null;
	/**
	 * Newest listener made by watchChannelLoad; onEvent removes it when a content switch arrives.
	 */
	private Listener channelChangeListener = null;

	/**
	 * How long scheduleRefresh spins before it redraws the label; input then stays off for another
	 * 2000 ms, so about 7 seconds in all.
	 */
	private static final int RETUNE_DELAY_MS = 5000;
	/** Value to increase or decrease volume for each use of VOL_UP/VOL_DOWN. */
	private static final int VOLUME_STEP = 10;

	/**
	 * True while the header view (mainView) is shown and false while the info view with tvPlayer
	 * is shown; activate sets it and toggleView flips it.
	 */
	private boolean menuVisible = false;

	/**
	 * Created in the constructor only outside fullscreen mode; in fullscreen it is unregistered
	 * and nulled whenever the header view is shown, and rebuilt when the info view opens.
	 */
	private ChannelEpgScreen tvPlayer = null;
	/**
	 * Starts false, so handleKey swallows every key until start() runs or a refresh cycle ends.
	 */
	private boolean inputEnabled = false;

	/**
	 * Black panel laid over the TV view; it is kept between calls only when showBlackScreen gets
	 * no forced rectangle.
	 */
	private Widget blackoutPanel = null;
	private LineLabel startingTextLabel = null;

	/**
	 * Armed by showMenu and cleared by hideMenu or by the handleReturn that consumes it.
	 */
	private boolean returnToDialog = false;

	/**
	 * Armed by enableSwitchOnReturn; cleared after handleReturn re-switches, or by any completed
	 * content switch in onEvent.
	 */
	private boolean switchOnReturn = false;

	private Controller contentListener;

	/**
	 * Used by handleReturn to reach the favorites screen.
	 */
	public final Mediator controller;

	public TvScreenWindow(Mediator controller) {
		super(false);

		this.controller= controller;

		// In fullscreen mode the guide screen is only built when the info view is opened.
		if (!DeviceSettings.fullscreen) {
			tvPlayer = new ChannelEpgScreen(this);
		}

		// Routes completed channel switches, through the ContentSwitcher branch of onEvent, to
		// this window.
		ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().addContentObserver(this);
		// View observer: on a content switch it shows the requested channel's title, and it starts
		// a refresh cycle unless the active and requested channels already match. getDepth() is
		// used as the channel id throughout this class, and is compared with favorite slot ids and
		// passed to findById.
		ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().addViewObserver(new Listener() {
			public void onEvent(Observable event)
			{
				if (event instanceof ContentSwitcher) {
					if (channelNameLabel != null && ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent() != null) {
						channelNameLabel.setText(ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getRequestedContent().getTitle());
					}
					Folderish fa = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent();
					Folderish fr = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getRequestedContent();
					// Equal depths mean the requested channel is already active, so only the label
					// color is reset and no spinner cycle is needed.
					if (fa != null && fr != null && fa.getDepth() == fr.getDepth()) {
						if (channelNameLabel != null) {
							channelNameLabel.setForeground(0xffffffff);
						}
					} else {
						scheduleRefresh();
					}
				}
			}
		});

		// Listen for favorites updates
		ServiceRegistry.getInstance().getUserData().addObserver(this);
		// Makes the player call back setVolume, setMuted and reset on this window so the volume
		// bar follows it.
		ServiceRegistry.getInstance().getPlayer().setController(this);
	}

	public Rectangle createVideoRect()
	{
		// Gives the spinner its bounds in buildMainView.
		return new Rectangle(Layout.CHECK_RECT);
	}

	/**
	 * Sets up the header view: menu items first, then the fresh mainView, the command bar, the TV
	 * view moved to LIST_RECT, and the guide screen taken off; menuVisible ends true. toggleView
	 * repeats the same steps when it returns to this view.
	 */
	public void activate() {
		super.activate();
		// Entering the window forgets any earlier channel, so a first -11 blacks out the video
		// instead of recalling a channel.
		setPreviousChannel(null);
		buildMenuItems();
		buildMainView();
		getRootWidget().addChild(mainView);
		getRootWidget().removeChild(secondaryView);

		// With the overlay enabled, the left soft key opens the overlay and the right one blacks
		// out the video and opens the options menu; otherwise the left one does the blackout and
		// menu, and the right one feeds a type 1, code -11 key through handleKey to recall the
		// previous channel.
		CommandBar cc = CommandBar.createCommandBar();
		if (DeviceSettings.overlayEnabled) {
			cc.setLeftValueAction(106, new ClickHandler() {
				public void onActivate(Widget what) {
					OverlayManager.show();
				}
			});
			cc.setRightValueAction(14, new ClickHandler() {
				public void onActivate(Widget what) {
					showBlackScreen(null);
					refreshTv();
				}
			});
		} else {
			cc.setLeftValueAction(1, new ClickHandler() {
				public void onActivate(Widget what) {
					showBlackScreen(null);
					refreshTv();
				}
			});
			cc.setRightValueAction(3, new ClickHandler() {
				public void onActivate(Widget what) {
					handleKey(KeyEvent.create(1, -11));
				}
			});
		}
		setCommandBar(cc);

		if (WindowManager.getInstance().getTvView() != null) {
			WindowManager.getInstance().getTvView().setBounds(new Rectangle(Layout.LIST_RECT));
		}
		getRootWidget().removeChild(tvPlayer);

		if (DeviceSettings.fullscreen) {
			// Dropping the guide screen's channel-list observer and reference lets the collector
			// reclaim it while the video plays fullscreen.
			ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().removeObserver(tvPlayer); // unload the channellist during fullscreen playback.
			tvPlayer = null;
			System.gc();
		}
		menuVisible = true;
	}

	/**
	 * Builds a fresh mainView on each call; only favoriteIcon carries over from earlier builds.
	 */
	private void buildMainView() {
		//lets build the mainView
		mainView = new Widget();
		mainView.setBounds(new Rectangle(Layout.HEADER_RECT));
		mainView.setBackgroundImage(ImageResources.getTvTopIcon());
		mainView.setHighlighted(true);
		// With no active channel, the view gets no avatar, and the name label is empty if the
		// player is active or shows text 1201 if it is not.
		Folderish f = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent();
		if (f != null) {
			channelLabel = null;
			channelLabel = new DialogPanel(new Rectangle(Layout.AVATAR_RECT), f, false);
			mainView.addChild(channelLabel);
		}

		//lets put a channelname label on the screen
		channelNameLabel = new LineLabel();
		channelNameLabel.setBounds(new Rectangle(Layout.PANEL_RECT));
		channelNameLabel.setHighlighted(false);
		channelNameLabel.setAlign(0);
		channelNameLabel.setFont(Fonts.smallBold);
		channelNameLabel.setText((f == null) ? (ServiceRegistry.getInstance().getPlayer().isActive() ? "" :
			ServiceRegistry.getInstance().getSession().translate(1201)) : f.getTitle());
		channelNameLabel.setPaintable(false);
		channelNameLabel.setForeground(0xffffffff);
		mainView.addChild(channelNameLabel);

		// The five volume images are chosen by setProgress; the start value is the player's
		// volume, or 0 when the player is inactive.
		if (DeviceSettings.videoPlaying) {
			//lets add the volume bar graphic
			volumeBar = new ImageCarousel();
			volumeBar.setBounds(new Rectangle(Layout.SUBTITLE_ALT_RECT));
			volumeBar.setHighlighted(false);
			String[] imageUrls = {"/main/volumebar/volume0.png", "/main/volumebar/volume1.png", "/main/volumebar/volume2.png",
				"/main/volumebar/volume3.png", "/main/volumebar/volume4.png"};
			volumeBar.setImageUrls(imageUrls);
			int volume = ServiceRegistry.getInstance().getPlayer().isActive() ? ServiceRegistry.getInstance().getPlayer().getVolume() : 0;
			volumeBar.setProgress(volume);
			mainView.addChild(volumeBar);
		}

		Widget closeLabel = new Widget();
		closeLabel.setBounds(new Rectangle(Layout.CLOSE_BUTTON_RECT));
		closeLabel.setBackgroundImage(ImageResources.getUpDownArrowsIcon());
		closeLabel.setHighlighted(true);
		mainView.addChild(closeLabel);

		// slotOf returns the favorite slot or -1, and updateFavoriteIcon adds or removes the
		// marker on that basis.
		if (f != null) {
			updateFavoriteIcon(ServiceRegistry.getInstance().getUserData().slotOf(f.getDepth()));
		}

		// The spinner covers the video rectangle; scheduleRefresh starts and stops it, and onEvent
		// checks isSpinning to leave the label alone during a refresh.
		spinner = new Spinner();
		String[] frames = {"/spinner/spinner01.png", "/spinner/spinner02.png", "/spinner/spinner03.png",
				"/spinner/spinner04.png", "/spinner/spinner05.png", "/spinner/spinner06.png", "/spinner/spinner07.png",
				"/spinner/spinner08.png", "/spinner/spinner09.png", "/spinner/spinner10.png", "/spinner/spinner11.png",
				"/spinner/spinner12.png"};
		spinner.setBounds(createVideoRect());
		spinner.loadFrames(frames);
		mainView.addChild(spinner);
	}

	/**
	 * Rebuilt each time the info view opens, so it always shows the channel active at that moment.
	 */
	private void buildSecondaryView() {
		//lets build the secondaryView
		secondaryView = new Widget();
		secondaryView.setBounds(new Rectangle(Layout.TOOLBAR_RECT));
		secondaryView.setBackgroundImage(ImageResources.getTvInfoTopIcon());
		secondaryView.setHighlighted(true);

		Widget blackBox = new Widget();
		// The black strip spans the full screen width, from the toolbar's bottom down to the
		// header's height; with a header 100 high and a toolbar 60 high, for example, it sits at
		// y=60 and is 40 high.
		blackBox.setBounds(new Rectangle(0, Layout.TOOLBAR_RECT.height,
				Layout.SCREEN_RECT.width, Layout.HEADER_RECT.height - Layout.TOOLBAR_RECT.height));
		blackBox.setBgColor(0xff000000);
		blackBox.setHighlighted(true);

		secondaryView.addChild(blackBox);

		Folderish f = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent();
		DialogPanel channelAvatar = new DialogPanel(new Rectangle(Layout.SMALL_ICON_RECT), f, false);
		secondaryView.addChild(channelAvatar);

		LineLabel channelName = new LineLabel();
		channelName.setBounds(new Rectangle(Layout.SUBTITLE_RECT));
		channelName.setHighlighted(false);
		channelName.setAlign(1);
		if (f != null) channelName.setText(f.getTitle());
		channelName.setPaintable(false);
		channelName.setFont(Fonts.smallBold);
		channelName.setForeground(0xffffffff);
		secondaryView.addChild(channelName);

		if (f != null) {
			Widget label = new Widget();
			label.setBounds(new Rectangle(Layout.ITEM_ICON_RECT));
			label.setHighlighted(true);
			label.setPaintable(false);
			label.requestRepaint();
			label.setInteractive(true);

			int index = ServiceRegistry.getInstance().getUserData().slotOf(f.getDepth());
			// The small favorite marker is only added when the channel owns a slot.
			if (index != -1) {
				label.setBackgroundImage(ImageResources.getSmallFavoriteIcon(index));
				secondaryView.addChild(label);
			}
		}
	}

	/** Toggles the 'TV guide' menu. */
	private void toggleView() {
		// Returning to the header view also blacks out with LIST_RECT forced, which moves the TV
		// view there and reactivates it.
		if (!menuVisible) {
			// Switch to mainView
			buildMenuItems();
			getRootWidget().removeChild(secondaryView);
			buildMainView();
			getRootWidget().addChild(mainView);

			CommandBar cc = CommandBar.createCommandBar();
			if (DeviceSettings.overlayEnabled) {
				cc.setLeftValueAction(106, new ClickHandler() {
					public void onActivate(Widget what) {
						OverlayManager.show();
					}
				});
				cc.setRightValueAction(14, new ClickHandler() {
					public void onActivate(Widget what) {
						showBlackScreen(null);
						refreshTv();
					}
				});
			} else {
				cc.setLeftValueAction(1, new ClickHandler() {
					public void onActivate(Widget what) {
						showBlackScreen(null);
						refreshTv();
					}
				});
				cc.setRightValueAction(3, new ClickHandler() {
					public void onActivate(Widget what) {
						handleKey(KeyEvent.create(1, -11));
					}
				});
			}
			setCommandBar(cc);
			getRootWidget().removeChild(tvPlayer);

			if (DeviceSettings.fullscreen) {
				ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().removeObserver(tvPlayer); // unload the channellist during fullscreen playback.
				tvPlayer = null;
				System.gc();
			}
			getRootWidget().requestRepaint();
			showBlackScreen(new Rectangle(Layout.LIST_RECT));

			menuVisible = !menuVisible;
		} else {
			// Switch to secondaryView
			getRootWidget().removeChild(mainView);
			buildSecondaryView();
			getRootWidget().addChild(secondaryView);

			CommandBar cc = CommandBar.createCommandBar();
			// The info view's only soft key clears menuVisible before calling toggleView, so the
			// call always takes the header-view branch.
			cc.setRightValueAction(3, new ClickHandler() {
				public void onActivate(Widget what) {
					menuVisible = false;
					toggleView();
				}
			});
			setCommandBar(cc);

			// A forced rectangle makes showBlackScreen move the video into the preview area and
			// reactivate it.
			showBlackScreen(new Rectangle(Layout.PREVIEW_RECT));
			if (tvPlayer == null) tvPlayer = new ChannelEpgScreen(this);
				tvPlayer.requestRepaint();

			// After a 300 ms pause the guide's selection is synced to the active channel; any
			// exception in the thread is discarded.
			new Thread() {
				public void run() {
					try {
						Thread.sleep(300);
						tvPlayer.syncSelection(ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent());
					} catch (Exception e) {
					}
				}
			}.start();
			getRootWidget().addChild(tvPlayer);
			menuVisible = !menuVisible;
		}
		// Both branches end by suspending the window manager and showing this window.
		WindowManager.getInstance().setSuspended(true);
		show();
	}

	public void showMenu()
	{
		// Only arms the flag; the next handleReturn then goes back to the favorites screen.
		returnToDialog = true;
	}

	public void hideMenu()
	{
		returnToDialog = false;
	}

	public void enableSwitchOnReturn() {
		switchOnReturn = true;
	}

	public void disableSwitchOnReturn() {
		switchOnReturn = false;
	}

	/**
	 * Checks the return cases in a fixed order: the favorites screen if armed, then a forced
	 * re-switch of the active channel, and otherwise a plain blackout over the TV view. Each flag
	 * is cleared once it is used.
	 */
	public void handleReturn() {
		if (returnToDialog) {
			hide();
			controller.getFavoritesScreen().show();
			returnToDialog = false;
		} else if (switchOnReturn) {
			show();
			if (WindowManager.getInstance().getTvView() != null) {
				showBlackScreen(WindowManager.getInstance().getTvView().getBounds());
			}
			Log.log(512L, "TVscreenWindow: requestContentSwitchWhenReturningToTV detected. Doing content switch!");
			// Switches to the channel that is already active, with the flag set to true instead of
			// the false used by key-driven switches.
			ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().switchContent(ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent(), true);
			disableSwitchOnReturn();
		} else if (WindowManager.getInstance().getTvView() != null) {
			showBlackScreen(WindowManager.getInstance().getTvView().getBounds());
		}
	}

	/**
	 * Does nothing without a TV view. When force is null, a black panel covering the TV view is
	 * added and left in place, with the video inactive. When force is given, the panel is dropped
	 * and the TV view is moved to force and reactivated, but only if this window is still on top.
	 */
	private void showBlackScreen(Rectangle force) {
		if (WindowManager.getInstance().getTvView() != null) {
			WindowManager.getInstance().getTvView().setActive(false);
			if (blackoutPanel == null) blackoutPanel = new Widget();
			blackoutPanel.setHighlighted(true);
			blackoutPanel.setBgColor(0xff000000);
			blackoutPanel.setPaintable(true);
			blackoutPanel.setBounds((force != null) ? force : new Rectangle(WindowManager.getInstance().getTvView().getBounds()));
			if (force == null) {
				getRootWidget().addChild(blackoutPanel);
			} else {
				getRootWidget().removeChild(blackoutPanel);
				blackoutPanel = null;
			}
			// The starting text is removed once the player runs and is past starting; otherwise a
			// new label is added, centered on the video. For bounds y=40 and height 200, for
			// example, it sits at y=132 and is 30 high.
			if (ServiceRegistry.getInstance().getPlayer().isActive() && !ServiceRegistry.getInstance().getPlayer().isStarting()) {
				Log.log(512L, "TVscreenWindow: NOT Showing Starting TV text (removing it instead)");
				getRootWidget().removeChild(startingTextLabel);
			} else {
				Log.log(512L, "TVscreenWindow: Showing Starting TV text");
				startingTextLabel = new LineLabel();
				startingTextLabel.setTextIndex(1202);
				startingTextLabel.setForeground(0xffffffff);
				startingTextLabel.setFont(Fonts.smallBold);
				startingTextLabel.setAlign(1);
				Rectangle videoBounds = WindowManager.getInstance().getTvView().getBounds();
				startingTextLabel.setBounds(new Rectangle(videoBounds.x, (videoBounds.y + videoBounds.height / 2) - 8, videoBounds.width, 30));
				getRootWidget().addChild(startingTextLabel);
			}
			// The player is set inactive on every call, whatever rectangle is given.
			ServiceRegistry.getInstance().getPlayer().setActive(false);
			getRootWidget().requestRepaint();

			WindowManager.getInstance().wakeRenderLoop();
			// If another window came up in the meantime, the TV view stays inactive.
			if (WindowManager.getInstance().getTopWindow() == this) {
				if (force != null) {
					WindowManager.getInstance().getTvView().setBounds(force);
					WindowManager.getInstance().setSuspended(true);
					WindowManager.getInstance().getTvView().setActive(true);
				} else {
					Log.log(512L, "Showing black without showing TV afterwards.");
				}
			} else {
				Log.log(512L, "TV window had time to disappear! Not reactivating TV view...");
			}
		}
	}

	/**
	 * Six entries in a fixed order; the list is rebuilt each time the header view is set up, so
	 * the link item gets the current VOD URL from settings.
	 */
	private void buildMenuItems() {
		Vector slaves = new Vector();
		slaves.addElement(createPrimaryMenuItem());
		slaves.addElement(createBackMenuItem());
		slaves.addElement(createChannelSwitchMenuItem());
		slaves.addElement(MenuItem.muteItem);
		slaves.addElement(MenuItem.createLinkItem(ServiceRegistry.getInstance().getAppState().getSettings().getVodUrl()));
		slaves.addElement(MenuItem.createExitItem());
		MenuItem[] menuItems = new MenuItem[slaves.size()];
		slaves.copyInto(menuItems);
		setMenuItems(menuItems);
	}

	private MenuItem createPrimaryMenuItem() {
		// Closes the menu host before swapping views.
		MenuItem menuItem = MenuItem.createBaseItem();
		menuItem.setTextIndex(109);
		menuItem.setListener(new ClickHandler () {
			public void onActivate(Widget what) {
				ServiceRegistry.getInstance().getMainController().getMenuHost().stop();
				toggleView();
			}
		});
		return menuItem;
	}

	private MenuItem createBackMenuItem() {
		// Forgets the previous channel, shows the favorites screen, hides this window and closes
		// the menu host.
		MenuItem menuItem = MenuItem.createBaseItem();
		menuItem.setTextIndex(119);
		menuItem.setListener(new ClickHandler () {
			public void onActivate(Widget what) {
				setPreviousChannel(null);
				ServiceRegistry.getInstance().getMainController().getFavoritesScreen().show();
				hide();
				ServiceRegistry.getInstance().getMainController().getMenuHost().stop();
			}
		});
		return menuItem;
	}

	private MenuItem createChannelSwitchMenuItem() {
		// Stops playback and restarts the active channel through the playback manager, then shows
		// what playChannel returns.
		MenuItem menuItem = MenuItem.createBaseItem();
		menuItem.setTextIndex(112);
		menuItem.setListener(new ClickHandler () {
			public void onActivate(Widget what) {
				setPreviousChannel(null);
				ServiceRegistry.getInstance().getMainController().getPlaybackManager().stopPlayback();
				ServiceRegistry.getInstance().getMainController().getPlaybackManager().playChannel(ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent()).show();
				ServiceRegistry.getInstance().getMainController().getMenuHost().stop();
			}
		});
		return menuItem;
	}

	/**
	 * Returns true when a key is consumed; unhandled keys fall through to super.handleKey. In the
	 * header view, stepping and volume keys are always handled, and the rest only when no delayed
	 * switch is pending. In the info view, everything except code 35 goes to the guide screen.
	 */
	public boolean handleKey(KeyEvent event) {
		boolean gotFavorite = false;
		// All keys are swallowed while input is off, so none reach super either.
		if (!inputEnabled) {
			return true;
		}

		if (menuVisible) {
			// Codes -2 and -1 step through the visible channels with wraparound: with 5 entries,
			// -2 at index 4 goes to 0, and -1 at index 0 goes to 4. Only the label changes at
			// once; the actual switch waits in startDelayedSwitch.
			if ((event.getType() == 1) && (event.getCode() == -2)) {
				currentIndex++;
				if (currentIndex >= ServiceRegistry.getInstance().getAppState().getEcdsRoot().getVisibleLeaves().size()) {
					currentIndex = 0;
				}
				updateCurrentChannel((Folderish)ServiceRegistry.getInstance().getAppState().getEcdsRoot().getVisibleLeaves().elementAt(currentIndex));
				startDelayedSwitch();
				gotFavorite = true;
			} else if ((event.getType() == 1) && (event.getCode() == -1)) {
				currentIndex--;
				if (currentIndex < 0) {
					currentIndex = ServiceRegistry.getInstance().getAppState().getEcdsRoot().getVisibleLeaves().size() - 1;
				}
				updateCurrentChannel((Folderish)ServiceRegistry.getInstance().getAppState().getEcdsRoot().getVisibleLeaves().elementAt(currentIndex));
				startDelayedSwitch();
				gotFavorite = true;
			} else if ((event.getType() == 1) && (event.getCode() == -4)
									&& DeviceSettings.videoPlaying) {
				// Codes -4 and -3 move the player's volume up and down by VOLUME_STEP.
				int volume = ServiceRegistry.getInstance().getPlayer().getVolume();
				volume = volume + VOLUME_STEP;
				ServiceRegistry.getInstance().getPlayer().setVolume(volume);
			} else if ((event.getType() == 1) && (event.getCode() == -3)
									&& DeviceSettings.videoPlaying) {
				int volume = ServiceRegistry.getInstance().getPlayer().getVolume();
				volume = volume - VOLUME_STEP;
				ServiceRegistry.getInstance().getPlayer().setVolume(volume);
			}

			// A pending delayed switch blocks recall, the overlay, view toggling and the digit
			// keys.
			if (delayedSwitchThread != null && delayedSwitchThread.isAlive()) {
				return true;
			} else {
				if ((event.getType() == 1) && (event.getCode() == -11)) {
					// Swaps channels: switches to the stored one and stores the current one. The
					// watcher added here later writes newChannel back into previousChannel if the
					// interactivity controller fires before a content switch removes it.
					if (this.getPreviousChannel() != null) {
						Folderish current = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent();
						Folderish newChannel = getPreviousChannel();

						ServiceRegistry.getInstance().getMainController().getInteractivityController().addObserver(this);
						watchChannelLoad(newChannel);

						ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().switchContent(getPreviousChannel(), false);
						updateCurrentChannel(getPreviousChannel());
						setPreviousChannel(current);
						scheduleRefresh();
						gotFavorite = true;
					} else {	// previousChannel == null
						// With nothing to recall, the video is only blacked out and is not
						// reactivated.
						gotFavorite = false;
						setPreviousChannel(null);
						showBlackScreen(null);
					}
				} else if ((event.getType() == 1) && (event.getCode() == -5)
								&& DeviceSettings.overlayEnabled) {
					OverlayManager.show();
					gotFavorite = true;
				}

				if ((event.getType() == 1) && (event.getCode() == 35)) {
					toggleView();
					gotFavorite = true;
				} else if (event.getType() == 1) {
					// A type 1 digit key tunes to the channel saved in that slot; an empty slot
					// still counts as handled.
					int index = UrlEncoder.digitValue(event.getCode());
					if (index != -1) {
						int channelId = ServiceRegistry.getInstance().getUserData().getChannelId(index);
						if (channelId != -1) {
							tuneToChannel(channelId);
						}
						gotFavorite = true;
					}
				} else if (event.getType() == 2) {
					// A type 2 digit key assigns the active channel to that slot. If another
					// channel holds the slot, a confirm dialog asks first; an empty slot is
					// assigned at once; a slot that already holds this channel is left as it is.
					int index = UrlEncoder.digitValue(event.getCode());
					if (index != -1 && ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent() != null) {
						int channelId = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent().getDepth();
						int currentlyAssignedChannelId = ServiceRegistry.getInstance().getUserData().getChannelId(index);

						if (currentlyAssignedChannelId != -1 && currentlyAssignedChannelId != channelId) {	/*overwriting*/
							Log.log(16777216L, "currentlyAssignedChannelId: " + currentlyAssignedChannelId);
							String currentFavoriteChannelName = ServiceRegistry.getInstance().getAppState().getEcdsRoot().findById(currentlyAssignedChannelId).getTitle();
							Log.log(16777216L, "currentFavoriteChannelName: " + currentFavoriteChannelName);
							String newFavoriteChannelName = ServiceRegistry.getInstance().getAppState().getEcdsRoot().findById(channelId).getTitle();
							Log.log(16777216L, "newFavoriteChannelName: " + newFavoriteChannelName);
							ClickHandler okListener = new ClickHandler() {
								// The fields copy the slot and channel so the handler keeps them
								// after handleKey returns.
								public int assignedChannelId = channelId;
								public int favoriteSlot = index;
								public void onActivate(Widget what) {
									ServiceRegistry.getInstance().getUserData().assign(assignedChannelId, favoriteSlot);
									// Closes the confirm dialog only if it is still the top
									// window.
									Model top = WindowManager.getInstance().getTopWindow();
									if (top instanceof ChannelDialog) {
										top.close();
										top.hide();
									}
								}
							};
							ChannelDialog.createFavoriteDialog(okListener, index, channelId, currentFavoriteChannelName, newFavoriteChannelName).show();
						} else if (currentlyAssignedChannelId == -1) {
							// Runs the same assignment at once with a null widget; the dialog
							// check then finds no dialog unless one happens to be on top.
							new ClickHandler() {
								public int assignedChannelId = channelId;
								public int favoriteSlot = index;

								public void onActivate(Widget what) {
									ServiceRegistry.getInstance().getUserData().assign(assignedChannelId, favoriteSlot);
									Model top = WindowManager.getInstance().getTopWindow();
									if (top instanceof ChannelDialog) {
										top.close();
										top.hide();
									}
								}
							}.onActivate(null);
						}
						gotFavorite = true;
					}
				}
			}
		} else {	// Not menuVisible
			if ((event.getType() == 1) && (event.getCode() == 35)) {
				toggleView();
				gotFavorite = true;
			} else {
				gotFavorite = tvPlayer.handleKey(event);
			}
		}
		if (!gotFavorite) {
			gotFavorite = super.handleKey(event);
		}

		return gotFavorite;
	}

	/**
	 * Each call overwrites channelChangeListener with a new listener, which stores pending as the
	 * previous channel on its first interactivity event and then unregisters itself.
	 */
	private void watchChannelLoad(final Folderish pending)
	{
		channelChangeListener = new Listener() {
			private final Folderish channel = pending;
			public void onEvent(Observable event)
			{
				if (event instanceof InteractivityController) {
					setPreviousChannel(channel);
					ServiceRegistry.getInstance().getMainController().getInteractivityController().removeObserver(this);
				}
			}
		};
		ServiceRegistry.getInstance().getMainController().getInteractivityController().addObserver(channelChangeListener);
	}

	/**
	 * Receives a channel id for findById. It stores the active channel as previous, switches to
	 * the new one, updates the label and starts a refresh cycle. The watcher restores the old
	 * previous channel if the interactivity controller fires before a content switch removes it.
	 */
	private void tuneToChannel(int channelId) {
		Folderish oldChannel = getPreviousChannel();
		setPreviousChannel(ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent());

		ServiceRegistry.getInstance().getMainController().getInteractivityController().addObserver(this);
		watchChannelLoad(oldChannel);

		Folderish newChannel = ServiceRegistry.getInstance().getAppState().getEcdsRoot().findById(channelId);
		ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().switchContent(newChannel, false);
		updateCurrentChannel(newChannel);
		scheduleRefresh();
	}

	/**
	 * Restarts the switch timer: a running thread is interrupted and joined first. Its sleep
	 * throws, the catch-all ends run, and join returns.
	 */
	private void startDelayedSwitch() {
		if (delayedSwitchThread != null && delayedSwitchThread.isAlive()) {
			// Stop the running switch thread and wait for it to end.
			delayedSwitchThread.interrupt();
			try {
				delayedSwitchThread.join();
			}  catch (InterruptedException ie) {}
		}
		delayedSwitchThread = null;

		if (ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent() != null) {
			// Needs channelNameLabel, so the header view must already be built.
			channelNameLabel.setForeground(0xff63646d);
		}
		delayedSwitchThread = new Thread() {
			private final static int POLL_INTERVAL_MS = 800;
			// deadline stays -1, so the first check after the 800 ms sleep always passes and the
			// switch happens then. Three presses 300 ms apart therefore give a single switch at
			// about 1400 ms, 800 ms after the last press.
			private long deadline = -1;	// When to switch
			private TvScreenWindow listener = TvScreenWindow.this;
			private boolean finished = false;
			public void run() {
				try {
					while (!finished) {
						sleep(POLL_INTERVAL_MS);
						if (System.currentTimeMillis() > deadline) {
							Folderish oldChannel = getPreviousChannel();
							setPreviousChannel(ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent());
							ServiceRegistry.getInstance().getMainController().getInteractivityController().addObserver(listener);
							watchChannelLoad(oldChannel);

							// Reads currentIndex at switch time, so every step made before the
							// timer ran out counts.
							Folderish newChannel = (Folderish)ServiceRegistry.getInstance().getAppState().getEcdsRoot().getVisibleLeaves().elementAt(currentIndex);
							ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().switchContent(newChannel, false);
							finished = true;
						}
					}
				} catch (Exception e) {} // InterruptedException can be ignored completely.
			}
		};
		delayedSwitchThread.start();
	}

	/**
	 * Does nothing while the info view is shown. Otherwise it replaces the avatar, sets the name
	 * and redraws the favorite marker; channel must not be null, since getTitle is called on it.
	 */
	private void updateCurrentChannel(Folderish channel) {
		if (menuVisible) {
			mainView.removeChild(channelLabel);
			mainView.removeChild(favoriteIcon);
			channelLabel = null;
			channelLabel = new DialogPanel(new Rectangle(Layout.AVATAR_RECT), channel, false);
			channelLabel.setPaintable(false);
			channelNameLabel.setText(channel.getTitle());
			channelNameLabel.requestRepaint();
			mainView.addChild(channelLabel);

			updateFavoriteIcon(ServiceRegistry.getInstance().getUserData().slotOf(channel.getDepth()));
		}
	}

	/**
	 * Takes the slot number from slotOf despite the parameter name; -1 removes the marker.
	 */
	private void updateFavoriteIcon(int channelId) {
		if (channelId != -1) {
			favoriteIcon.setBounds(new Rectangle(Layout.DOT_RECT));
			favoriteIcon.setHighlighted(true);
			favoriteIcon.setPaintable(false);
			favoriteIcon.setBackgroundImage(ImageResources.getFavoriteIcon(channelId));
			favoriteIcon.setInteractive(true);
			mainView.addChild(favoriteIcon);
			mainView.requestRepaint();
		} else {
			mainView.removeChild(favoriteIcon);
			mainView.requestRepaint();
		}
	}

	/**
	 * Handles events from three sources: completed content switches, favorite changes, and the
	 * interactivity controller.
	 */
	public void onEvent(Observable event) {
		if (event instanceof ContentSwitcher) {
			// Once a switch has completed, a pending return-switch is no longer needed, and both
			// interactivity observers are removed so a stale watcher cannot change
			// previousChannel.
			disableSwitchOnReturn();
			ServiceRegistry.getInstance().getMainController().getInteractivityController().removeObserver(this);
			ServiceRegistry.getInstance().getMainController().getInteractivityController().removeObserver(channelChangeListener);
			// While the spinner turns, the refresh thread updates the label itself when it
			// finishes.
			if (spinner != null && !spinner.isSpinning()) {
				updateCurrentChannel(ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent());
			}
			Vector channels = ServiceRegistry.getInstance().getAppState().getEcdsRoot().getVisibleLeaves();
			// Finds the new channel's index by depth; if more than one entry matches, the last one
			// wins.
			for (int i = 0; i < channels.size(); i++) {
				Folderish entry = (Folderish)channels.elementAt(i);
				Folderish channel = entry;
				if (channel.getDepth() == ((ContentSwitcher)event).getActiveContent().getDepth()) {
					currentIndex = i;
				}
			}
		} else if (event instanceof UserData) {
			// A favorites change redraws the marker for the active channel, if there is one.
			if (ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent() != null) {
				updateFavoriteIcon(ServiceRegistry.getInstance().getUserData().slotOf(ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent().getDepth()));
			}
		} else if (event instanceof InteractivityController) {
			// Removes only this window; a watcher from watchChannelLoad removes itself on the same
			// event.
			ServiceRegistry.getInstance().getMainController().getInteractivityController().removeObserver(this);
			updateCurrentChannel(ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent());
			Vector channels = ServiceRegistry.getInstance().getAppState().getEcdsRoot().getVisibleLeaves();
			for (int i = 0; i < channels.size(); i++) {
				Folderish entry = (Folderish)channels.elementAt(i);
				Folderish channel = entry;
				if (channel.getDepth() == ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent().getDepth()) {
					currentIndex = i;
				}
			}
			channelNameLabel.setForeground(0xffffffff);
		}
	}

	/**
	 * Use the specified {@code channelIndex} to switch TV channel immediately.
	 * If the menu is visible the selection will be ignored.
	 */
	public void selectChannel(int channelIndex) {
		if (!menuVisible) {
			toggleView();
			tuneToChannel(channelIndex);
		}
	}

	/**
	 * If the menu is NOT visible, this call will toggle the view.
	 */
	public void toggleViewIfMain()
	{
		// With menuVisible false the info view is shown, so this always brings back the header
		// view.
		if (!menuVisible) {
			toggleView();
		}
	}

	/**
	 * Runs on its own thread: it turns input off, hides the avatar and marker, spins for
	 * RETUNE_DELAY_MS, then restores the label and currentIndex. The finally block waits 2000 ms
	 * more and turns input back on even after an exception, such as a null active channel in the
	 * loop.
	 */
	private void scheduleRefresh() {
		new Thread() {
			public void run() {
				try {
					inputEnabled = false;
					mainView.removeChild(channelLabel);
					if (ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent() != null) {
						channelNameLabel.setForeground(0xff63646d);
					}
					mainView.removeChild(favoriteIcon);
					spinner.startSpinning();
					Thread.sleep(RETUNE_DELAY_MS);
					spinner.stopSpinning();
					channelNameLabel.setForeground(0xffffffff);
					updateCurrentChannel(ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent());
					Vector favorites = ServiceRegistry.getInstance().getAppState().getEcdsRoot().getVisibleLeaves();
					for (int i = 0; i < favorites.size(); i++) {
						if (((Folderish)favorites.elementAt(i)).getDepth() == ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent().getDepth()) {
							currentIndex = i;
						}
					}
				} catch (Exception e) {
				} finally {
					try {
						Thread.sleep(2000);
					} catch (Exception e) {
					}
					inputEnabled = true;
				}
			}
		}.start();
	}

	private Folderish getPreviousChannel() {
		return previousChannel;
	}

	private void setPreviousChannel(Folderish current) {
		previousChannel = current;
	}

	/**
	 * No-ops: this window ignores these player controller callbacks.
	 */
	public void setIndex(int index) {}

	public void stop() {}

	public void setEnabled(boolean newState) {}

	public void seek(int percent) {}

	/**
	 * Sets the bar back to the player's current volume.
	 */
	public void reset() {
		if (volumeBar != null) {
			int volume = ServiceRegistry.getInstance().getPlayer().getVolume();
			volumeBar.setProgress(volume);
		}
	}

	public void setVolume(int panPercent) {
		if (volumeBar != null) {
			// The value goes to the bar unchanged as its progress.
			volumeBar.setProgress(panPercent);
		}
	}

	public void setMuted(boolean newState) {
		if (volumeBar != null) {
			// Mute shows 0; unmute shows the player's volume again rather than a remembered value.
			if (newState) {
				volumeBar.setProgress(0);
			} else {
				int volume = ServiceRegistry.getInstance().getPlayer().getVolume();
				volumeBar.setProgress(volume);
			}
		}
	}

	/**
	 * Enables the window for input.
	 */
	public void start() {
		// scheduleRefresh also turns input off and back on around each refresh.
		inputEnabled = true;
	}

	/** The Options soft key: opens the TV window's options menu over the blacked-out TV. */
	private void refreshTv() {
		// Uses the items last set by buildMenuItems, which header-view setup rebuilds.
		ServiceRegistry.getInstance().getMainController().getMenuHost().start(getMenuItems());
	}
}
