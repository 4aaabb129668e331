/*
 * Shows the program guide for one channel at a time. The screen holds the channel title, a
 * DialogPanel for that channel, the selected program's title and start time, and a bar showing how
 * far the program has run. It observes the channel list (ContentSwitcher), the EPG data and the
 * user data, and it also refreshes every 60 seconds from the shared Widget timer. Keys -3 and -4
 * step through the programs collected in `programs`, and keys -1 and -2 cycle through the content
 * root's visible leaves. In fullscreen mode the first step fetches the schedule behind a spinner,
 * and onEvent replays the step once EPG data arrives. Otherwise the screen fetches the next day's
 * schedule when the selection runs past the end.
 */
package unnamed;

import java.util.Date;
import java.util.TimerTask;
import java.util.Vector;

public class ChannelEpgScreen extends Container implements Listener {

	/**
	 * Position of currentChannel in getVisibleLeaves(). It stays -1 until a ContentSwitcher event
	 * finds the active channel or a -1/-2 key cycles.
	 */
	private int channelIndex = -1;

	private DialogPanel programView;
	private LineLabel channelLabel;
	private LineLabel titleLabel;
	private LineLabel descriptionLabel;
	private ProgressBarWidget progressBar;

	/**
	 * Set by syncSelection as an index into one day's schedule, but read by updateEpg as an index
	 * into the accumulated `programs`.
	 */
	private int selectedIndex = 0;
	private Folderish currentChannel = null;
	private TvScreenWindow controller = null;

	/**
	 * Start and end of the selected program, in seconds since the epoch. Both are -1 when nothing
	 * is selected, and updateProgress then hides the bar.
	 */
	private long startTime = -1;
	private long endTime   = -1;
    
    /**
     * Makes sure the first ContentSwitcher event with a channel triggers only one bulk EPG request
     * for this screen.
     */
    private boolean epgRequested = false;
    
    /**
     * Schedules gathered across days for the current channel. It is replaced with an empty Vector
     * on every channel change and in requestPrograms.
     */
    private Vector programs = new Vector();

    /**
     * The day whose schedule updateEpg looks up. syncSelection resets it to the server time, and
     * updateEpg moves it forward one day when the selection passes the end.
     */
    private Date currentDate = null;
    private Widget prevButton = null;
    private Widget nextButton = null;
    private Spinner spinner   = null;

    /**
     * Fullscreen step state. A -4/-3 press while IDLE moves to NEXT/PREV_PENDING and starts a
     * fetch. The EpgData event then switches to SETTLING and replays the key, which steps locally
     * because the state is no longer IDLE. SETTLING survives later key presses, so further -3/-4
     * presses step without fetching. It ends when a -1/-2 press or a non-pending EpgData event
     * sets IDLE.
     */
    private static final int STATE_IDLE          = 0;
	private static final int STATE_SETTLING      = 1;
    private static final int STATE_NEXT_PENDING  = 2;
    private static final int STATE_PREV_PENDING  = 3;

    private int state = STATE_IDLE;
    /**
     * Used only outside fullscreen. The first EPG arrival moves the selection to the running
     * program, and later arrivals leave it alone.
     */
    private boolean firstLoad = true;

    public ChannelEpgScreen(TvScreenWindow controller) {

		this.controller = controller;
	   
		setBounds(new Rectangle(Layout.CONTENT_RECT));
		setBgColor(0xffa4cfe6);
	
		setHighlighted(true);
		setPaintable(false);

        // The date comes from the server clock, not the device clock, so schedule lookups match
        // the server's days.
        currentDate = new Date(UrlEncoder.serverTimeMillis()); 

        channelLabel = new LineLabel();
		channelLabel.setBounds(new Rectangle(Layout.LABEL_ONE_RECT));
		channelLabel.setFont(Fonts.smallBold);

        // The active content may be null. Then the label shows "n/a" and no DialogPanel is built
        // until a channel is shown.
        currentChannel = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent();
		String name = currentChannel == null ? "n/a" : currentChannel.getTitle();
		channelLabel.setText(name);
        addChild(channelLabel);

        if(currentChannel != null) {            
            programView = new DialogPanel(new Rectangle(Layout.CLOSE_ICON_RECT), currentChannel, true);
		    addChild(programView);
        }

        titleLabel = new LineLabel();
		titleLabel.setBounds(new Rectangle(Layout.LABEL_TWO_RECT));
		titleLabel.setText("...");
        addChild(titleLabel);

		descriptionLabel = new LineLabel();
		descriptionLabel.setBounds(new Rectangle(Layout.LABEL_THREE_RECT));
		descriptionLabel.setText("");
        addChild(descriptionLabel);
	    
		// The maximum of 1000 is a starting value; updateEpg later sets it to the program's length
		// in seconds.
		progressBar = new ProgressBarWidget(1000, 0xff00aa00, 0xffffffff);
		progressBar.setBgColor(0xffffffff);	
		progressBar.setValue( 0);
		progressBar.setBounds(new Rectangle(Layout.PROGRESS_LABEL_RECT));
		addChild(progressBar);

		// Dashed divider line
		Widget gline = new Widget() {
			// Dashes are 3 pixels long and repeat every 6 pixels across the width, all on the
			// widget's top row.
			public void paint(GraphicsWrapper g, Rectangle clipRect) {
				g.setColor(0xff414150);
				for (int x = 0; x < bounds.width; x += 6) {
					g.drawLine(bounds.x + x, bounds.y, bounds.x + x + 3, bounds.y);
				}
			}
		};
		gline.setBounds(new Rectangle(Layout.DIVIDER_RECT));
		addChild(gline);
        
		Widget upArrow = new Widget();
		upArrow.setBackgroundImage(ImageResources.getArrowUpIcon());
		upArrow.setHighlighted(true);
		// The arrows are centered using this container's width, so setBounds above has to run
		// first.
		upArrow.setBounds(new Rectangle((bounds.width - Layout.SMALL_ARROW_SIZE.width) / 2, 4, Layout.SMALL_ARROW_SIZE.width, Layout.SMALL_ARROW_SIZE.height));
		addChild(upArrow);

		Widget downArrow = new Widget();
		downArrow.setBackgroundImage(ImageResources.getArrowDownIcon());
		downArrow.setHighlighted(true);
		downArrow.setBounds(new Rectangle((bounds.width - Layout.ARROW_SIZE.width) / 2, bounds.height - Layout.ARROW_SIZE.height - 4, Layout.ARROW_SIZE.width, Layout.ARROW_SIZE.height));
		addChild(downArrow);

        // The next and prev buttons are built but not added here. updateEpg adds or removes them
        // depending on the mode and the selection.
        nextButton = new Widget();
		nextButton.setBackgroundImage(ImageResources.getArrowRightIcon());				
		nextButton.setHighlighted(true);
		nextButton.setBounds(new Rectangle(bounds.width - Layout.VERTICAL_ARROW_SIZE_ALT.width - 4, (bounds.height - Layout.VERTICAL_ARROW_SIZE.height) / 2, Layout.VERTICAL_ARROW_SIZE_ALT.width, Layout.VERTICAL_ARROW_SIZE_ALT.height));

        prevButton = new Widget();		
		prevButton.setBackgroundImage(ImageResources.getArrowLeftIcon());				
		prevButton.setHighlighted(true);
		prevButton.setBounds(new Rectangle(5, (bounds.height - Layout.VERTICAL_ARROW_SIZE.height) / 2, Layout.VERTICAL_ARROW_SIZE.width, Layout.VERTICAL_ARROW_SIZE.height));
        
        
        if (DeviceSettings.fullscreen) {
            spinner = new Spinner() {

                // Whatever value is passed, the spinner is kept active.
                public void setActive(boolean s) {
                    super.setActive(true);
                }
            };
            spinner.setBounds(new Rectangle(Layout.LABEL_THREE_RECT));
            String[] sframes = {"/spinner/spinner01.png","/spinner/spinner02.png","/spinner/spinner03.png","/spinner/spinner04.png",
            "/spinner/spinner05.png","/spinner/spinner06.png","/spinner/spinner07.png","/spinner/spinner08.png",
            "/spinner/spinner09.png","/spinner/spinner10.png","/spinner/spinner11.png","/spinner/spinner12.png"};
            spinner.loadFrames(sframes);
            addChild(spinner);	
        }


		// Bind the active content observable
		ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().addObserver(this);
		// EPG arrivals reach onEvent's EpgData branch; channel switches reach its ContentSwitcher
		// branch.
		ServiceRegistry.getInstance().getAppState().getEpgData().addObserver(this);
        
		// When user data changes, the current channel is shown again, which rebuilds its
		// DialogPanel and repaints it.
		ServiceRegistry.getInstance().getUserData().addObserver(new Listener() {
			public void onEvent(Observable ef) {
                showChannelFor(ChannelEpgScreen.this,getCurrentChannel(ChannelEpgScreen.this));
                if(getCurrentProgramView(ChannelEpgScreen.this) != null)
				getCurrentProgramView(ChannelEpgScreen.this).requestRepaint();
			}
		});
		
        // Runs first after 60 seconds and then every 60 seconds to refresh the labels and
        // progress. Exceptions are caught because an uncaught one would end the shared Timer's
        // thread.
        TimerTask task = new TimerTask() {
		            
             public void run() {
                    try {
                        updateEpgFor(ChannelEpgScreen.this,getCurrentChannel(ChannelEpgScreen.this));                        
                    } catch (Exception e) {
                       Log.logException(ChannelEpgScreen.class, e);
                    }
             } 
		};

        Widget.timer.schedule(task, 60000, 60000);

        // In fullscreen the screen shows the loading text (index 1300) and the spinner until EPG
        // data arrives. In the other mode it draws at once from data already held.
        if (DeviceSettings.fullscreen) {
            titleLabel.setTextIndex(1300);
            descriptionLabel.setText("");
            addChild(spinner);	
            spinner.startSpinning();
            requestRepaint();
        } else {
            updateEpg(ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent());            
        }
	}

    /**
     * Puts selectedIndex on the program running now, matching the day's current program by its
     * start; the last match wins. With no channel, no schedule or no current program,
     * selectedIndex is left as it was, though currentDate is still reset.
     */
    public void syncSelection(Folderish channel) {
            currentDate = new Date(UrlEncoder.serverTimeMillis());
        if (channel != null) {
            ProgramList data = ServiceRegistry.getInstance().getAppState().getEpgData().getSchedule(channel.getDepth(), currentDate);
            if (data != null) {
                ScheduleEntry program = data.getCurrentProgram();
                if (program != null) {
                    for (int i = 0; i < data.getPrograms().size(); i++) {
                        if (program.start == ((ScheduleEntry) data.getPrograms().elementAt(i)).start) {
                            selectedIndex = i;                                    
                        }
                    }            
                }
            }
        }
    }

	public boolean handleKey(KeyEvent e) {
		// Inactive screens pass every key to Container.
		if (!active) {
			return super.handleKey(e);
		}
		switch (e.getType()) {
			case 1:
                // In fullscreen, a repeated -4 during a pending next fetch, or -3 during a pending
                // previous fetch, is swallowed. Any other key during a pending fetch removes the
                // spinner and resets the selection to 0. The state then returns to IDLE unless it
                // is SETTLING.
                if (DeviceSettings.fullscreen) {
                    if ((e.getKeyCode() == -4 && state == STATE_NEXT_PENDING) || 
                        (e.getKeyCode() == -3 && state == STATE_PREV_PENDING)) {
                        return true;                    
                    }
                    if ((state == STATE_NEXT_PENDING || state == STATE_PREV_PENDING) && spinner.isSpinning()) {
                        spinner.stopSpinning();                        
                        removeChild(spinner);
                        selectedIndex = 0;
                    }
                    state = (state == STATE_SETTLING) ? STATE_SETTLING : STATE_IDLE;
                }

				switch (e.getKeyCode()) {
                
					// -11 and -7 both hand back to the controller to toggle the view.
					case -11:
					case -7:					
						controller.toggleViewIfMain();
						return true;
					case -5:                        
                        // The channel is selected by its getDepth value, which this class also
                        // passes as the channel id in program URLs.
                        controller.selectChannel(currentChannel.getDepth()); 
						return true;
					case -4:
                        // In fullscreen while IDLE, the first press only fetches, and the actual
                        // step happens when onEvent replays it. Otherwise the index grows without
                        // an upper limit, and updateEpg deals with an index past the end.
                        if (DeviceSettings.fullscreen && state == STATE_IDLE) {
                            state = STATE_NEXT_PENDING;
                            requestPrograms(currentChannel.getDepth());
                            return true;
                        }
                        selectedIndex++;                         
					    showChannel(currentChannel);
						return true;
					case -3:
                        if (DeviceSettings.fullscreen && state == STATE_IDLE) {
                            state = STATE_PREV_PENDING;
                            requestPrograms(currentChannel.getDepth());
                            return true;
                        }

                        // Stepping back stops at the first program.
                        selectedIndex--;
                        if(selectedIndex < 0) {
                            selectedIndex = 0;                   
                        }                     
					    showChannel(currentChannel);
						return true;

                    case -2:
                        // In fullscreen, changing channel cancels any pending EPG request and
                        // resets the step state.
                        if (DeviceSettings.fullscreen && state != STATE_IDLE) {                        
                            state = STATE_IDLE;
                            ServiceRegistry.getInstance().getAppState().getEpgData().cancelRequest();      
                        }

						// Wraps forward: with 10 visible leaves, index 9 becomes 0. The program
						// list is cleared so updateEpg refills it from the new channel, and
						// syncSelection selects its running program.
						channelIndex ++;
						if (channelIndex >= ServiceRegistry.getInstance().getAppState().getEcdsRoot().getVisibleLeaves().size() ) {
							channelIndex = 0;
						}
						
						programs = new Vector();
                        
                        currentChannel = (Folderish) ServiceRegistry.getInstance().getAppState().getEcdsRoot().getVisibleLeaves().elementAt(channelIndex);
                        syncSelection(currentChannel);
					    showChannel(currentChannel);
						return true;				
					case -1:
                        if (DeviceSettings.fullscreen && state != STATE_IDLE) {                
                            state = STATE_IDLE;                        
                            ServiceRegistry.getInstance().getAppState().getEpgData().cancelRequest();      
                        }
						// Wraps backward: from 0, or from the starting -1, the index moves to the
						// last visible leaf.
						channelIndex--;
						if (channelIndex < 0) {
							channelIndex = ServiceRegistry.getInstance().getAppState().getEcdsRoot().getVisibleLeaves().size()-1;
						}
						programs = new Vector();
                        
                       
                        currentChannel = (Folderish) ServiceRegistry.getInstance().getAppState().getEcdsRoot().getVisibleLeaves().elementAt(channelIndex);
                        syncSelection(currentChannel);
					    showChannel(currentChannel);
						return true;
					// Codes 49–57 are the MIDP number keys 1–9. They are consumed here so they
					// never reach Container.
					case 49:
					case 50:
					case 51:
					case 52:
					case 53:
					case 54:
					case 55:
					case 56:
					case 57:
						return true;
				}
		}
		// Events other than type 1, and key codes not listed above, go to Container.
		return super.handleKey(e);
	}
	
	
	
    /**
     * Synchronized together with updateEpg and updateProgress, so event callbacks and the timer
     * thread never update the widgets at the same time.
     */
    public synchronized void onEvent(Observable ef) {

		if (ef instanceof ContentSwitcher) {
            
			if (((ContentSwitcher) ef).getActiveContent() != null) {	     
               	     
				// Update event data
				currentChannel = ((ContentSwitcher) ef).getActiveContent();
                Date currentTime = UrlEncoder.serverDate();
				// The first channel event sends one request. Fullscreen uses the settings'
				// effective URL; the other mode asks for channel -1 from the start to the end of
				// today.
				if (!epgRequested) {
                    epgRequested = true;
                    
                    Log.log(2097152L, "Requesting EPG for channel ID [-1] from [" + new Date(UrlEncoder.startOfDay(currentTime)) + "] until [" + new Date(UrlEncoder.endOfDay(currentTime)) + "]");

                    String url = null;
                    if (DeviceSettings.fullscreen) {                    
                        url = ServiceRegistry.getInstance().getAppState().getSettings().getEffectiveUrl();
                    } else {
                        url = ServiceRegistry.getInstance().getAppState().getSettings().buildProgramUrl(-1, UrlEncoder.startOfDay(currentTime), UrlEncoder.endOfDay(currentTime));
                    }                    
                    ServiceRegistry.getInstance().getHttpLoader().fetchDocumentAsync(url);                    
                }   
				// Finds the active channel among the visible leaves by depth, and the last match
				// wins. If none matches, channelIndex keeps its old value.
				Vector channels = ServiceRegistry.getInstance().getAppState().getEcdsRoot().getVisibleLeaves();
				for(int i=0;i<channels.size();i++) {
					if(((Folderish)channels.elementAt(i)).getDepth() == ((ContentSwitcher) ef).getActiveContent().getDepth()) {
						channelIndex = i;
					}					
				}						
                
                programs = new Vector();                                        
                syncSelection(currentChannel);        
                showChannel(currentChannel);        
                requestRepaint();
			}
		} else if (ef instanceof EpgData) {

             // Outside fullscreen, the selection is synced only on the first EPG load. A later
             // arrival, such as the next day's schedule, keeps the user's position.
             if (!DeviceSettings.fullscreen) {
                if (firstLoad) {                    
                    syncSelection(currentChannel);
                    firstLoad = false;
                }
             } else {

                // Fullscreen: hide the spinner and select the running program, then replay any
                // pending step. From program index 5, a replayed -4 selects 6. The method returns
                // early because handleKey has already redrawn through showChannel.
                spinner.stopSpinning();
                removeChild(spinner);
                syncSelection(currentChannel);

                KeyEvent e = null;
                if (state == STATE_NEXT_PENDING) {
                    e = KeyEvent.create(1, -4);
                    state = STATE_SETTLING;
                } else if (state == STATE_PREV_PENDING) {
                    e = KeyEvent.create(1, -3);
                    state = STATE_SETTLING;
                } else {
                    state = STATE_IDLE;
                }
                
                if (e != null) {
                    handleKey(e);
                    return;
                }
                
             } 

            showChannel(currentChannel);                           
        }
	}


    /**
     * The DialogPanel is rebuilt for each channel instead of being updated in place, and then the
     * schedule is redrawn.
     */
    private void showChannel(Folderish channel) {
		if (channel != null) {  
			channelLabel.setText(channel.getTitle());
            removeChild(programView);
            programView = null;
            programView = new DialogPanel(new Rectangle(Layout.CLOSE_ICON_RECT), channel, true);
		    addChild(programView);

            updateEpg(channel);
            requestRepaint();
        }
    }

    /**
     * Shows the loading state, empties the list, and requests this channel's schedule for today by
     * server time. onEvent's EpgData branch finishes the pending step.
     */
    private void requestPrograms(int channelID) {
        titleLabel.setTextIndex(1300);
        descriptionLabel.setText("");
        addChild(spinner);
        spinner.startSpinning();
        requestRepaint();     
        
        programs = new Vector();
        Date currentTime = UrlEncoder.serverDate();
        String url = null;
        url = ServiceRegistry.getInstance().getAppState().getSettings().buildProgramUrl(channelID, UrlEncoder.startOfDay(currentTime), UrlEncoder.endOfDay(currentTime));
        ServiceRegistry.getInstance().getHttpLoader().fetchDocumentAsync(url);        
    }

	private synchronized void updateEpg(Folderish channel) {
		if (channel != null) {        
            try {                                            
                
                if (programs != null) {                    
                    // If getSchedule returns null, epg.getPrograms() throws, and the catch block
                    // below blanks the labels and detaches the buttons and the progress bar.
                    ProgramList epg = ServiceRegistry.getInstance().getAppState().getEpgData().getSchedule(channel.getDepth(), currentDate);                
                    Vector pl = epg.getPrograms();
                    
                    // A day's list is appended only if no collected entry shares its last entry's
                    // start time. For example, when the timer calls again with today's 20 entries
                    // already held, the match on the last start prevents a duplicate append.
                    if(pl != null && pl.size() != 0) {                    
                        boolean found = false;                        
                        for(int i=0;i<programs.size();i++) {                            
                            if(((ScheduleEntry)programs.elementAt(i)).start.getTime() == 
                               ((ScheduleEntry)pl.lastElement()).start.getTime()) {
                                found = true;
                            }
                        }
                        if(!found) {
                            for(int i=0;i<pl.size();i++) {
                                programs.addElement(pl.elementAt(i));
                            }
                        }
                    }
                }


                // Fullscreen always shows both arrows because more data is fetched on demand. The
                // other mode shows an arrow only when a program exists in that direction.
                if (DeviceSettings.fullscreen) {
                    addChild(prevButton);
                    addChild(nextButton);
                } else {
                    if (selectedIndex > 0) {
                        addChild(prevButton);
                    } else {
                        removeChild(prevButton);
                    }
                    if (selectedIndex < programs.size()-1) {
                        addChild(nextButton);
                    } else {
                        removeChild(nextButton);
                    }                    
                }
                // A valid selection fills the title and start time and records the program's start
                // and end in seconds for the progress bar.
                if (selectedIndex >= 0 && selectedIndex < programs.size() && programs.size() > 0) {                
                    ScheduleEntry pi = (ScheduleEntry) programs.elementAt(selectedIndex);
                    titleLabel.setText(pi.title);
                    if (DeviceSettings.fullscreen){ 
                        spinner.stopSpinning();
                        removeChild(spinner);
                    } 
                    descriptionLabel.setText(UrlEncoder.formatHourMinute(pi.start));
		            startTime = pi.start.getTime() / 1000;
		            endTime = pi.end.getTime() / 1000;
                 
                // Check if we need to fetch new programs
                } else if (selectedIndex >= programs.size() && selectedIndex > 0 && programs.size() > 0) {
                    // The selection is past the end, so move one day (86,400,000 ms) ahead and
                    // fetch, but only up to one day past now. For example, with 20 programs today,
                    // index 20 fetches tomorrow. A further overrun would reach the day after, so
                    // the index drops back to 19 and the date is moved back.
                    currentDate.setTime(currentDate.getTime() + (1000 * 60 * 60 * 24));
                    if (currentDate.getTime() <= UrlEncoder.serverTimeMillis() + (1000 * 60 * 60 * 24)) {
                        ServiceRegistry.getInstance().getHttpLoader().fetchDocumentAsync(ServiceRegistry.getInstance().getAppState().getSettings().buildProgramUrl(channel.getDepth(), UrlEncoder.startOfDay(currentDate), UrlEncoder.endOfDay(currentDate)));                    
                    } else {
                        selectedIndex = programs.size()-1;
                        currentDate.setTime(currentDate.getTime() - (1000 * 60 * 60 * 24));
                    }
                } else {
                    // With no programs, or a negative index, everything is blanked and both times
                    // are set to -1.
                    titleLabel.setText("");
                    descriptionLabel.setText("");
                    prevButton.detach();
                    nextButton.detach();
		            startTime = -1;
		            endTime = -1;
                }

                requestRepaint();
                               
		        // The maximum is the program length in seconds. With no selection it becomes 0.
		        progressBar.setMaximum((int) (endTime - startTime));
				updateProgress();
            } catch(Exception e) {     
                Log.logException(this, e);       
                titleLabel.setText("");
                descriptionLabel.setText("");
                prevButton.detach();
                nextButton.detach();
                progressBar.detach();
				requestRepaint();
            }        	
		}
	}

	private synchronized void updateProgress() {		

        // The bar is shown only while now is strictly inside the program. For a start of 1000, an
        // end of 4600 and now at 2800, the value is 1800 of 3600. With times of -1 the end check
        // fails, so the bar is detached.
        if (startTime < UrlEncoder.serverTimeMillis() / 1000 && endTime > UrlEncoder.serverTimeMillis() / 1000 ) {	    
		    long l = UrlEncoder.serverTimeMillis() / 1000;	    
		    progressBar.setValue((int) (l - startTime));
            addChild(progressBar);	        
        } else {
            progressBar.detach();
            progressBar.setValue(0);
        }
		requestRepaint();

	}

	/**
	 * These static accessors are what the anonymous user-data listener and the timer task use to
	 * reach the screen's private state and methods.
	 */
	public static Folderish getCurrentChannel(ChannelEpgScreen currentEpgView) {
		return currentEpgView.currentChannel;
	}

	public static void showChannelFor(ChannelEpgScreen screen, Folderish folderish) {
		screen.showChannel(folderish);
		
	}

	public static DialogPanel getCurrentProgramView(ChannelEpgScreen screen) {
		return screen.programView;
	}

	public static void updateEpgFor(ChannelEpgScreen screen, Folderish folderish) {
		screen.updateEpg(folderish);
		
	}
}
