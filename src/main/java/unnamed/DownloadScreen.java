/*
 * Drives the flow for sending typed feedback about the active channel or folder. createScreen
 * shows a text-entry screen only when the content carries feedback attributes; otherwise it shows
 * an information message. Confirming the entry builds the shared choices provider and leads either
 * to a target list (handled by onPointer) or straight to a confirmation screen. Confirming there
 * shows a spinner held in progressPanel and hands the text to FeedbackSender. "Failed" and
 * "Success" messages from the EventDispatcher close that spinner and show the outcome. enteredText
 * survives cancel and failure so it can be refilled, and it is cleared only on success.
 */
package unnamed;

import java.util.Vector;

public class DownloadScreen extends ClickHandler implements MessageListener
{
	// Entered Text
	public String enteredText = null;
	
	// Progresspanel
	public Model progressPanel = null;
	
	// Choice panel
	public Model choicePanel = null;
	
	// ChoiceProvider
	public FeedbackChoices choices = null;

	// The feedback targets of a folder, listed by the choice screen
	public static abstract class FeedbackChoices implements ItemProvider
	{
		public abstract FeedbackTarget getFeedback(int index);

		public abstract Folderish getFolder();
	}
	
	// Constructor
	public DownloadScreen()
	{
		// Both registrations are needed for onMessage to learn the outcome of a send started from
		// the confirmation screen.
		EventDispatcher.getInstance().addListener(this, "Failed", null);
		EventDispatcher.getInstance().addListener(this, "Success", null);
	}
	
	public Model createScreen()
	{
		Folderish myFolder = null;
		try
		{
			// Any failure while reading the active content is logged, and myFolder stays null,
			// which leads to the message screen.
			myFolder = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent();
		}
		catch(Exception e)
		{
			Log.logException(this, e);
		}
		
		// && binds tighter than ||, so this reads as (a non-null Channel with extra data) or (a
		// Folder with attributes). instanceof is false for null, so the Folder half needs no
		// separate null check.
		if(myFolder != null && myFolder instanceof Channel && ((Channel)myFolder).getExtra() != null || myFolder instanceof Folder && ((Folder)myFolder).getAttributes() != null)
		{
			return buildProgramScreen(myFolder);
		}
		else
		{
			// Title text 700 with message 706 and a dismiss action, shown when the content offers
			// no feedback data.
			return buildMessageScreen(ServiceRegistry.getInstance().getSession().translate(700), ServiceRegistry.getInstance().getSession().translate(706), true);
		}
	}
	
	
	private Model buildProgramScreen(final Folderish folder)
	{
		final Model aScreen = new Model(false);

		Widget aWidget1 = new Widget();
		Widget aWidget2 = new Widget();
		
		aWidget2.setBounds(new Rectangle(Layout.FOOTER3_RECT));
		aWidget2.setBgColor(0xFFF7F7F7);
		aWidget2.setBackgroundImage(ImageResources.getChatBackgroundBoxIcon());
		aWidget2.setHighlighted(true);
		
		LineLabel aTitle = new LineLabel();
		aTitle.setBounds(new Rectangle(Layout.TOP_STRIP_RECT));
		aTitle.setFont(Fonts.smallPlain);
		aTitle.setForeground(0xFF63646D);
		aTitle.setAlign(1);
		aTitle.setTextIndex(700);
		aWidget2.addChild(aTitle);
		
		// Create Entry field
    	final Param mEntryField = new Param(Fonts.smallPlain, Fonts.smallPlain, 0, false, false, false);
    	
    	mEntryField.setBounds(new Rectangle(Layout.MESSAGE_RECT));
    	mEntryField.setInset(0xFF63646D);
    	mEntryField.setBgColor(0xFFFFFFFF);
    	mEntryField.setHighlighted(true);
    	aWidget2.addChild(mEntryField);

        // Text kept from an earlier cancel or failed send is restored into the entry field.
        if(enteredText != null)
        {
        	mEntryField.setPrefix(enteredText);
        }
        aScreen.setFocus(mEntryField);
        
        // Create CommandBar
        CommandBar aBar = CommandBar.createCommandBar();
        // Confirm action. It stores the typed text before closing the screen, so the text survives
        // even if no send follows.
        aBar.setRightTextAction(ServiceRegistry.getInstance().getSession().translate(12), new ClickHandler()
        {
        	private Param field = mEntryField;
        	private Model model = aScreen;
        	private Folderish source = folder;

			public void onActivate(Widget widget)
			{
				enteredText = field.getText();
				ValueInfo attrs = null;
				model.close();
				if(source instanceof Channel)
				{
					attrs = ((Channel)source).getExtra();
				}
				else if(source instanceof Folder)
				{
					attrs = ((Folder)source).getAttributes();
				}
				
				// Replaced on every confirm. The same instance feeds the choice list, onPointer,
				// and the folder passed to FeedbackSender by the confirmation screen.
				choices = new FeedbackChoices()
				{
					public Vector items = null;
					public Folderish folder = source;

					// Constructor
					{
						// Reads the feedback list from the same Channel extra or Folder attributes
						// that attrs was taken from above.
						if(source instanceof Channel)
						{
							items = ((Channel)source).getExtra().getFeedbackList();
						}
						else if(source instanceof Folder)
						{
							items = ((Folder)source).getAttributes().getFeedbackList();
						}
					}
					
					// The column is ignored. The row text is the server URL for HTTP targets, the
					// number for SMS targets, and "no" for any other kind.
					public Object getItem(VirtualList list, int column, int row)
					{
						FeedbackTarget item = (FeedbackTarget) items.elementAt(row);
						
						if(item instanceof HttpFeedback)
						{
							return ((HttpFeedback)item).getServerUrl();
						}
						else if(item instanceof SmsFeedback)
						{
							return ((SmsFeedback)item).getNumber();
						}
						else
						{
							return "no";
						}
					}
					
					public int getCount(VirtualList list)
					{
						if(items != null)
						{
							return items.size();
						}
						else
						{
							return 0;
						}
					}
					
					public FeedbackTarget getFeedback(int index)
					{
						return (FeedbackTarget)items.elementAt(index);
					}
					
					public Folderish getFolder()
					{
						return folder;
					}
				};
				
				
				// For example, three targets open the choice list, while a single target skips it
				// and goes directly to the confirmation screen with element 0.
				if(attrs.getFeedbackList().size() > 1)
				{
					choicePanel = buildChoiceScreen(source);
					choicePanel.show();
				}
				else
				{
					buildSelectionScreen(source, (FeedbackTarget) attrs.getFeedbackList().elementAt(0)).show();
				}
			}
		});
        
        // Cancel action. It closes the screen and still keeps the typed text for the next time the
        // screen is built.
        aBar.setLeftValueAction(3, new ClickHandler()
        {
        	private Model model = aScreen;
        	private Param field = mEntryField;

			public void onActivate(Widget widget)
			{
				model.close();
				enteredText = field.getText();
			}
		});
        
        aScreen.setRootWidget(aWidget2);
        
        aScreen.setCommandBar(aBar);

		return aScreen;
	}
	
	public void onMessage(Message event)
	{
		String name = event.getName();
		
		// == compares references, so this branch matches only when the dispatcher passes the same
		// String instance as the "Failed" literal registered in the constructor. The same applies
		// to "Success".
		if("Failed" == name)
		{
			if(progressPanel != null)
			{
				progressPanel.close();
			}
			// Cleared even when already null. A spinner the user dismissed leaves null here, and
			// then only the result message appears.
			progressPanel = null;
			
			// There was a problem
			buildMessageScreen(ServiceRegistry.getInstance().getSession().translate(700), ServiceRegistry.getInstance().getSession().translate(705), true).show();
		}
		
		if("Success" == name)
		{
			if(progressPanel != null)
			{
				progressPanel.close();
			}
			progressPanel = null;
			
			// Only a successful send discards the typed text, so after a failure the entry screen
			// is refilled with it.
			enteredText = null;
			
			buildMessageScreen(ServiceRegistry.getInstance().getSession().translate(700), ServiceRegistry.getInstance().getSession().translate(704), true).show();
		}
	}
	
	/**
	 * Lists the current choices provider, which must already be set by the confirm action. Rows
	 * are drawn as TextPanel cells.
	 */
	private Model buildChoiceScreen(final Folderish source)
	{
		// Create screen
		final Model aScreen = new Model(false);
		
		Widget aWidget1 = new Widget();
		Widget aWidget2 = new Widget();
		
		aWidget2.setBounds(new Rectangle(Layout.FOOTER3_RECT));
		aWidget2.setBgColor(0xFFF7F7F7);
		aWidget2.setBackgroundImage(ImageResources.getChatBackgroundIcon());
		aWidget2.setHighlighted(true);
		
		LineLabel aTitle = new LineLabel();
		aTitle.setBounds(new Rectangle(Layout.TOP_STRIP_RECT));
		aTitle.setFont(Fonts.smallBold);
		aTitle.setForeground(0xFF63646D);
		aTitle.setAlign(1);
		aTitle.setTextIndex(701);
		aWidget2.addChild(aTitle);
		
		// Add choicelist
		// Create widget
		VirtualList aList = new VirtualList(0, 0);
        aList.setBounds(new Rectangle(Layout.PROMPT_RECT));
        
        // Add Provider
        aList.setItemSource(choices);
        // Selecting a row calls onPointer on this screen object with the row index.
        aList.setListener(this);
        // Set the list cell class
        aList.setItemClass(TextPanel.class);
        aWidget2.addChild(aList);
        aList.layoutChildren();
        aScreen.setFocus(aList);
        
        // Create CommandBar
        CommandBar aBar = CommandBar.createCommandBar();
        // Blank right action with no handler, so only the left cancel is active.
        aBar.setRightTextAction("", null);
        
        aBar.setLeftValueAction(3, new ClickHandler()
        {
        	private Model model = aScreen;

			public void onActivate(Widget widget)
			{
				model.close();
			}
		});
        
        aScreen.setRootWidget(aWidget2);
        aScreen.setCommandBar(aBar);
        
		return aScreen;
	}
	
	
	/**
	 * Progress screen with title s1, message s2 and a spinner animated through twelve frame
	 * images. It is kept in progressPanel until a result message arrives or the user dismisses it.
	 */
	private Model buildSpinnerScreen(String s1, String s2)
	{
		final Model aScreen = new Model(false);
		Widget aWidget1 = new Widget();
		
		String[] spinnerImages = new String[]
    	{
	    	"/spinner/spinner01.png" ,
	    	"/spinner/spinner02.png" ,
	    	"/spinner/spinner03.png" ,
	    	"/spinner/spinner04.png" ,
	    	"/spinner/spinner05.png" ,
	    	"/spinner/spinner06.png" ,
	    	"/spinner/spinner07.png" ,
	    	"/spinner/spinner08.png" ,
	    	"/spinner/spinner09.png" ,
	    	"/spinner/spinner10.png" ,
	    	"/spinner/spinner11.png" ,
	    	"/spinner/spinner12.png"
    	};
		
		Widget aWidget2 = new Widget();
		
		aWidget2.setBounds(new Rectangle(Layout.FOOTER3_RECT));
		aWidget2.setBgColor(0xFFF7F7F7);
		aWidget2.setBackgroundImage(ImageResources.getChatBackgroundIcon());
		aWidget2.setHighlighted(true);
		
		LineLabel aTitle = new LineLabel();
		aTitle.setBounds(new Rectangle(Layout.TOP_STRIP_RECT));
		aTitle.setFont(Fonts.smallBold);
		aTitle.setForeground(0xFF63646D);
		aTitle.setAlign(1);
		aTitle.setText(s1);
		aWidget2.addChild(aTitle);
		
		// Create TextMessage field
        final TextLabel aMessageLabel = new TextLabel("");
        aMessageLabel.setBounds(new Rectangle(Layout.PROMPT_RECT));
        aMessageLabel.setFont(Fonts.smallPlain);
        aMessageLabel.setColorIndex(0xFF63646D);
        aMessageLabel.setAlignment(1);
        aMessageLabel.setText(s2);
        aWidget2.addChild(aMessageLabel);
        
        // Create Spinner
        final Spinner aSpinner = new Spinner();
    	aSpinner.setBounds(new Rectangle(Layout.CLOSE_X_RECT));    	
    	aSpinner.loadFrames(spinnerImages);    	
    	aWidget2.addChild(aSpinner);
    	aSpinner.startSpinning();

    	aScreen.setFocus(aMessageLabel);
        
        // Create CommandBar
        CommandBar aBar = CommandBar.createCommandBar();
        // No-op handler so the right soft key does nothing while the send is in progress.
        aBar.setRightTextAction("", new ClickHandler()
        {
			public void onActivate(Widget widget)
			{
				return;
			}
		});
        
        aBar.setLeftValueAction(10, new ClickHandler()
        {
        	private Model model = aScreen;

			public void onActivate(Widget widget)
			{
				model.close();
				// Dropping the reference means a later Failed or Success message finds nothing to
				// close and only shows its message.
				progressPanel = null;
			}
		});
        
        aScreen.setCommandBar(aBar);
        
        aScreen.setRootWidget(aWidget2);

		return aScreen;
	}
	
	/**
	 * Static because it uses no instance state. When addLeftOption is false, no command bar is
	 * attached and the screen has no dismiss action of its own.
	 */
	private static Model buildMessageScreen(String s1, String s2, boolean addLeftOption)
	{
		final Model aScreen = new Model(false);
		Widget aWidget1 = new Widget();
		Widget aWidget2 = new Widget();
		
		aWidget2.setBounds(new Rectangle(Layout.FOOTER3_RECT));
		aWidget2.setBgColor(0xFFF7F7F7);
		aWidget2.setBackgroundImage(ImageResources.getChatBackgroundIcon());
		aWidget2.setHighlighted(true);
		
		LineLabel aTitle = new LineLabel();
		aTitle.setBounds(new Rectangle(Layout.TOP_STRIP_RECT));
		aTitle.setFont(Fonts.smallBold);
		aTitle.setForeground(0xFF63646D);
		aTitle.setAlign(1);
		aTitle.setText(s1);
		aWidget2.addChild(aTitle);
		
		// Create TextMessage field
        final TextWidget aMessage = new TextWidget()
        {
			public String resolveText(Observable observable)
			{
				return null;
			}
        };
        
        aMessage.setBounds(new Rectangle(Layout.PROMPT_RECT));
        aTitle.setFont(Fonts.smallPlain);
        aMessage.setColorIndex(0xFF63646D);
        aMessage.setAlignment(1);
        aMessage.setText(s2);
        aWidget2.addChild(aMessage);
   	
        aScreen.setFocus(aMessage);
        
        if(addLeftOption)
        {
        	// CommandBar
        	CommandBar aBar = CommandBar.createCommandBar();
        	aBar.setRightTextAction("", null);
        
        	aBar.setLeftValueAction(8, new ClickHandler()
        	{
        		private Model model = aScreen;

				public void onActivate(Widget widget)
				{
						model.close();
				}
        	});
        
        	aScreen.setCommandBar(aBar);
        }

        aScreen.setRootWidget(aWidget2);

		return aScreen;
	}
	
	/**
	 * Confirmation screen that shows the source's information text. The right action (9) cancels,
	 * and the left action (8) starts the send to the chosen feedback target.
	 */
	public Model buildSelectionScreen(final Folderish source, final FeedbackTarget feedback)
	{
		// Create screen
		final Model aScreen = new Model(false);
		
		Widget aWidget1 = new Widget();
		
		// Resolved from the source in the same way as in the confirm action. The information text
		// below is read from it.
		ValueInfo attrs = null;
		
		if(source instanceof Channel)
		{
			attrs = ((Channel)source).getExtra();
		}
		else if(source instanceof Folder)
		{
			attrs = ((Folder)source).getAttributes();
		}
		
		
		Widget aWidget2 = new Widget();
		
		aWidget2.setBounds(new Rectangle(Layout.FOOTER3_RECT));
		aWidget2.setBgColor(0xFFF7F7F7);
		aWidget2.setBackgroundImage(ImageResources.getChatBackgroundIcon());
		aWidget2.setHighlighted(true);
		
		LineLabel aTitle = new LineLabel();
		aTitle.setBounds(new Rectangle(Layout.TOP_STRIP_RECT));
		aTitle.setFont(Fonts.smallBold);
		aTitle.setForeground(0xFF63646D);
		aTitle.setAlign(1);
		aTitle.setTextIndex(702);
		aWidget2.addChild(aTitle);
		
		// Create TextMessage field
        final TextLabel aMessageLabel = new TextLabel("");
        aMessageLabel.setBounds(new Rectangle(Layout.PROMPT_RECT));
        aTitle.setFont(Fonts.smallPlain);
        aMessageLabel.setColorIndex(0xFF63646D);
        aMessageLabel.setAlignment(1);
        aMessageLabel.setText(attrs.getInformation());
        aWidget2.addChild(aMessageLabel);
        
        aScreen.setFocus(aMessageLabel);

        // Create CommandBar
        CommandBar aBar = CommandBar.createCommandBar();
        aBar.setRightValueAction(9, new ClickHandler()
		{
        	private Model model = aScreen;

			public void onActivate(Widget widget)
			{
				model.close();
			}	
		});
        
        aBar.setLeftValueAction(8, new ClickHandler()
        {
        	private Model model = aScreen;
        	private FeedbackTarget feedbackItem = feedback;

			public void onActivate(Widget widget)
			{
				model.close();
				progressPanel = buildSpinnerScreen(ServiceRegistry.getInstance().getSession().translate(700), ServiceRegistry.getInstance().getSession().translate(703));
				progressPanel.show();
				// The folder is taken from choices rather than from the source parameter. On both
				// paths that reach this screen they are the same folder. Success or failure is
				// reported back through onMessage.
				FeedbackSender.sendFeedback(enteredText, feedbackItem, choices.getFolder());
			}
		});
        
        aScreen.setCommandBar(aBar);
        
        aScreen.setRootWidget(aWidget2);

		return aScreen;
	}
	
	public void onActivate(Widget widget)
	{
	}
	
	/**
	 * key is used as the row index into the choices provider. The choice list is closed before the
	 * confirmation screen for that target is shown.
	 */
	public void onPointer(VirtualList list, int key)
	{
		if(choices != null)
		{
			choicePanel.close();
			buildSelectionScreen(choices.getFolder(), choices.getFeedback(key)).show();
		}
	}
}
