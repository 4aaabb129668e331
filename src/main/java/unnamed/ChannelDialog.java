/*
 * Builds a dialog whose root container holds a header label, a rich-text body and a StartScreen,
 * with a command bar from CommandBar.createCommandBar. Two factories fill translated templates by
 * replacing placeholders. Each factory also attaches an extra key-handling widget to the root. The
 * favorite dialog confirms on key -5 through the same handler as its left command. The channel
 * dialog forwards digit keys to the window canvas and then closes.
 */
package unnamed;

import se.melterel.tvclient.RichMediaMIDlet;

public class ChannelDialog extends Model implements WelcomeWindow {

	public ChannelDialog(String title, String text) {
        super(true);

		Widget content = new Container();
		content.setBackgroundImage(ImageResources.getMainScreenBackgroundIcon());	
		content.setHighlighted(true);
		content.setPaintable(true);
		content.setBounds(new Rectangle(Layout.BODY_RECT));

        LineLabel headerLabel = new LineLabel();
		headerLabel.setBounds(new Rectangle(Layout.PANEL_INNER_RECT));
		headerLabel.setHighlighted(false);
		headerLabel.setPaintable(false);
		headerLabel.setForeground(0xffffffff);
		headerLabel.setFont(Fonts.mediumBold);
		headerLabel.setText(title);
		headerLabel.setAlign(1);
		content.addChild(headerLabel);

		Widget label = new RichTextLabel(text, 0xff000000);
		label.setBounds(new Rectangle(Layout.OVERLAY_RECT));
		label.setHighlighted(false);
		label.setPaintable(false);
		content.addChild(label);

		content.addChild(new StartScreen());

        setRootWidget(content);
        setCommandBar(CommandBar.createCommandBar());
	}

	public Rectangle getPreferredBounds() {
		return new Rectangle(Layout.ICON_B_RECT);
	}

	public boolean handleKey(KeyEvent e) {
		boolean result = false;

		// Only type 1 events are examined here. Key -11 closes the dialog, and any other key, or
		// any other event type, goes to Model.handleKey.
		if (e.getType() == 1) {
			switch (e.getKeyCode()) {
				case -11:
					refresh();
					result = true;
					break;			
			}
		}	
			
		if (result == false) result = super.handleKey(e);
	
		return result;
	}

	/**
	 * Nothing is reloaded: the dialog is deactivated first and then closed. Both command handlers
	 * and key -11 end the dialog through this method.
	 */
	public void refresh() {
        setActive(false);
		close();
	}


	public static ChannelDialog createFavoriteDialog(ClickHandler confirmHandler, int favoritNum, int channelId, String oldName, String channelName) {
		String header = ServiceRegistry.getInstance().getSession().translate(906);
		String text = ServiceRegistry.getInstance().getSession().translate(904);
		// Placeholders are replaced one at a time, and the favorite number is turned into a string
		// by concatenating it with "".
		text = UrlEncoder.replaceAll(text, "$FAVORITE_NUMBER", "" + favoritNum);
		text = UrlEncoder.replaceAll(text, "$CURRENT_NAME", oldName);
		text = UrlEncoder.replaceAll(text, "$NEW_NAME", channelName);
		
        // The dialog is final so the anonymous handlers below can close it.
        final ChannelDialog dialog = new ChannelDialog(header, text);

		((CommandBar) dialog.getCommandBar()).setLeftValueAction(15, confirmHandler);
		((CommandBar) dialog.getCommandBar()).setRightValueAction(16, new ClickHandler() {
			public void onActivate(Widget source) {
				dialog.refresh();
			}
		});

		// Key -5 calls the same confirmHandler as the left command. The widget passes itself as
		// the source, and it returns false for every other key.
		Widget widget = new Widget() {
			public boolean handleKey(KeyEvent e) {
				if (e.getType() == 1) {
					switch (e.getKeyCode()) {											
						case -5: {
								confirmHandler.onActivate(this);
							return true;
						}							
					}
				}
				return false;
			};
		};

		dialog.getRootWidget().addChild(widget);

		return dialog;
	}

	public static ChannelDialog createChannelDialog(int type, Channel channel, String channelName) {
		// The type argument is used directly as the translation index for the header.
		String header = ServiceRegistry.getInstance().getSession().translate(type);
		String text = ServiceRegistry.getInstance().getSession().translate(907);
		text = UrlEncoder.replaceAll(text, "$CHANNEL_NAME", channelName);
		final ChannelDialog dialog = new ChannelDialog(header, text);

		((CommandBar) dialog.getCommandBar()).setRightValueAction(9, new ClickHandler() {
			public void onActivate(Widget source) {
				dialog.refresh();
			}
		});	
		Widget widget = new Widget() {
			public boolean handleKey(KeyEvent e) {
				if (e.getType() == 1) {
					// digitValue returns -1 for keys that are not digits. A digit key is re-sent
					// to the canvas as a type 2 event with the same key code before the dialog
					// closes.
					int dialKey = UrlEncoder.digitValue(e.getKeyCode());
					if (dialKey != -1) {						
						WindowManager.getInstance().canvas.dispatchKeyEvent(KeyEvent.create(2, e.getKeyCode()));
						dialog.close();
						return true;
					}					
				}
				return false;
			};
		};

		dialog.getRootWidget().addChild(widget);

		return dialog;
	}

}
