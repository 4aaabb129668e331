package unnamed;

public class MenuItem extends Widget {
	
	public static final MenuItem volumeItem = createVolumeItem();
	public static final MenuItem muteItem = createMuteItem();
	
	private Widget content;
	private MenuItem[] subItems;
	
	private MenuItem() {
		super();
		setBgColor(0xff2701ea);
		setPaintable(true);
		setHighlighted(true);
		setBounds(new Rectangle(0, 0, Layout.BOTTOM_ACTION_RECT.width - 10, 20));
	}
	
	public static MenuItem createBaseItem() {
		Control content = new Control();
		content.setBgColor(0xff56b2d9);
		content.setSpacing(-2);
		content.setMaxWidth(-1);
		content.setAnimated(false);
		content.setBorderColor(0xff0d0d63);
		content.setTextColor(0xff63646d);
		content.setFont(Fonts.smallBold);
		content.setLineCount(1);
		return wrapContent(content);
	}
	
	public static MenuItem wrapContent(Widget content) {
		MenuItem item = new MenuItem();
		content.setBounds(new Rectangle(0, 0, Layout.BOTTOM_ACTION_RECT.width - 10, 20));
		item.content = content;
		item.addChild(content);
		return item;
	}
	
	public void setTextIndex(int textIndex) {
		if (content instanceof Control) {
			((Control)content).setTextIndex(textIndex);
		}
	}
	
	public void layoutChildren() {
		if (content instanceof Control) {
			((Control)content).layoutChildren();
		}
	}
	
	public void setListener(ClickHandler l) {
		content.setListener(l);
	}
	
	public void setEnabled2(boolean enabled) {
		content.setEnabled2(enabled);
	}
	
	public boolean isEnabled2() {
		return content.isEnabled2();
	}
	
	public static MenuItem createExitItem() {
		MenuItem item = createBaseItem();
		item.setTextIndex(0x00000066);
		item.setListener(new ExitAction());
		return item;
	}
	
	public static final MenuItem createLinkItem(String url) {
		MenuItem item = createBaseItem();
		item.setTextIndex(0x00000069);
		item.setListener(new LinkAction(url));
		return item;
	}
	
	private static MenuItem createMuteItem() {
		MenuItem item = createBaseItem();
		item.setTextIndex(0x0000006b);
		item.setListener(new ClickHandler() {
			private final MenuItem owner;
			{
				this.owner = item;
			}
			public void onActivate(Widget w) {
				boolean muted = ServiceRegistry.getInstance().getPlayer().isMuted();
				ServiceRegistry.getInstance().getPlayer().setMuted(!muted);
				owner.setTextIndex(muted ? 0x0000006b : 0x0000006c);
				owner.requestRepaint();
			}
		});
		ServiceRegistry.getInstance().getPlayer().addListener(new Controller() {
			private final MenuItem owner;
			{
				this.owner = item;
			}
			public void seek(int timeInSeconds) {}
			public void setVolume(int volume) {}
			public void setEnabled(boolean enabled) {}
			public void setMuted(boolean muted) {
				owner.setTextIndex(muted ? 0x0000006c : 0x0000006b);
				owner.requestRepaint();
			}
			public void stop() {}
			public void start() {}
			public void reset() {}
			public void setIndex(int index) {}
		});
		return item;
	}
	
	private static MenuItem createVolumeItem() {
		Header slider = new Header(100, 0xff63646d, 0xff63646d) {
			public boolean handleKey(KeyEvent key) {
				if (active && visible && key.getType() == 1) {
					switch (key.getCode()) {
					case -4: {
						Log.log(1048576L, "Increasing volume");
						PlayerService display = ServiceRegistry.getInstance().getPlayer();
						display.setVolume(display.getVolume() + 10);
						requestRepaint();
						return true;
					}
					case -3: {
						Log.log(1048576L, "Decreasing volume");
						PlayerService display = ServiceRegistry.getInstance().getPlayer();
						display.setVolume(display.getVolume() - 10);
						requestRepaint();
						return true;
					}
					}
				}
				return super.handleKey(key);
			}
			public void paint(GraphicsWrapper graphics, Rectangle dirty) {
				setValue(ServiceRegistry.getInstance().getPlayer().getVolume());
				super.paint(graphics, dirty);
			}
		};
		slider.setBounds(new Rectangle(118, 2, Layout.BUTTON_SIZE_SMALL.width
				, Layout.BUTTON_SIZE_SMALL.height));
		LineLabel caption = new LineLabel();
		caption.setFont(Fonts.smallBold);
		caption.setTextIndex(100);
		caption.setForeground(0xff63646d);
		caption.setBackground(0xff63646d);
		caption.setBounds(new Rectangle(5, 2, caption.getFont().stringWidth(caption.getText() + 1), 18));
		Widget w = new Widget() {
			private final Header content;
			private final LineLabel label;
			{
				this.content = (Header)slider;
				this.label = caption;
			}
			public void paint(GraphicsWrapper graphics, Rectangle dirty) {
				graphics.setColor(visible ? 0xfff7f7f7 : 0xffc4c4c4);
				graphics.fillRoundRect(dirty.x, dirty.y, dirty.width, dirty.height, Layout.ICON_SIZE_SMALL.x, Layout.ICON_SIZE_SMALL.y);
				int contentWidth = content.getBounds().width + 10 + label.getBounds().width;
				int startX = (bounds.width - contentWidth) / 2;
				Point p = label.getPosition();
				p.x = startX;
				Rectangle r = label.getBounds();
				r.setLocation(p);
				label.setBounds(r);
				p = content.getPosition();
				p.x = startX + label.getBounds().width + 10;
				r = content.getBounds();
				r.setLocation(p);
				content.setBounds(r);
				super.paint(graphics, dirty);
			}
		};
		w.addChild(slider);
		w.addChild(caption);
		return wrapContent(w);
	}
	
	public void setSubItems(MenuItem[] subitems) {
		if (subitems != null) {
			subItems = subitems;
			setListener((ClickHandler)null);
			Widget widget = new Widget();
			widget.setBackgroundImage(ImageResources.getSubmenuIndicatorIcon());
			widget.setHighlighted(true);
			widget.setBounds(new Rectangle(Layout.SCROLL_KNOB_RECT));
			addChild(widget);
		}
	}
	
	public MenuItem[] getSubItems() {
		return subItems;
	}
	
	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
		content.setInteractive(interactive);
	}
	
}
