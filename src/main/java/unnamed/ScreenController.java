/*
 * Builds and drives a browser screen. open creates the Model, its BrowserScreen view and a command
 * bar. One command shows the screen built for the selected item; the other closes the screen. The
 * constructor observes the ECDS and VOD root folders, so the view refreshes and the window
 * repaints on change. A stored pending channel is switched to on close, only while a Video is
 * active.
 */
package unnamed;

public class ScreenController {

	public BrowserScreen view = null;

	public Model screen = null;

	public CommandBar commandStack = null;

	public ScreenFactory history = null;

	public Mediator context = null;
	
	public Channel pendingRequest = null;

	public ScreenController(Mediator _context) {
		super();
		this.history = new ScreenFactory();
		this.context = _context;
		
		// The listeners can fire before open has run. The view is refreshed only for Folder
		// senders, and a repaint happens only while the screen is showing.
		Listener rootListener = new Listener() {
		    public void onEvent(Observable sender) {
		        if(view != null && sender instanceof Folder){
		            view.refreshRootFolder(sender, screen.isShowing());
		        }
		        if(screen != null && screen.isShowing()) {
		            WindowManager.getInstance().repaint();
		        }
		        
		    }
		};
		Listener bookmarkListener = new Listener() {
		    public void onEvent(Observable sender) {
		        if(view != null && sender instanceof Folder){
		            view.refreshBookmarkFolder(sender, screen.isShowing());
		        }
		        if(screen != null && screen.isShowing()) {
		            WindowManager.getInstance().repaint();
		        }
		        
		    }
		};
		// Root changes refresh the root folder part of the view; VOD root changes refresh the
		// bookmark part.
		ServiceRegistry.getInstance().getAppState().getEcdsRoot().addObserver(rootListener);		
		ServiceRegistry.getInstance().getAppState().getVodRoot().addObserver(bookmarkListener);
	}
	
	public Model open(String title) {

		// Each call replaces screen, view and command bar, so later actions use the newest ones.
		this.screen = new Model(true);
		BrowserScreen tbs = this.createView();

		this.commandStack = CommandBar.createCommandBar();
		 commandStack.setRightValueAction(4,new ClickHandler() {
				
				public void onActivate(Widget w) {
					history.buildScreen(view.getSelectedItem()).show();

				}
			});
		commandStack.setLeftValueAction(3,new ClickHandler() {
			
			public void onActivate(Widget w) {
				screen.close();
				// When the active content is not a Video, pendingRequest stays stored for a later
				// close.
				if(pendingRequest !=null && ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent() instanceof Video) {
				    ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().switchContent(pendingRequest, false);
				    pendingRequest = null;
				}

			}
		});
		this.screen.setRootWidget(tbs);
		this.screen.setCommandBar(this.commandStack);

		return this.screen;
	}

	public BrowserScreen createView() {
		this.view = new BrowserScreen(this);
		return this.view;
	}
	
	public void refreshView() {
	    if(this.view != null) this.view.setRootMode(true);
	}
	
	/**
	 * Storing a request also takes the view out of root mode; refreshView puts it back.
	 */
	public void setPendingRequest(Channel pendingRequest) {
	    this.pendingRequest = pendingRequest;
	    if(view != null ) this.view.setRootMode(false);
	}

	/**
	 * Requires open to have run first, because screen is null before that.
	 */
	public void closeScreen() {
		this.screen.close();
	}

	public Mediator getContext() {
		return this.context;
	}



}
