package unnamed;

/**
 * Image view for a screen that shows its content overlay while the
 * screen's channel is neither subscribed nor free.
 */
public class DialogPanel extends ImageView implements Listener {
	
	public Widget content = new Widget();
	public Folderish screen = null;
	
	/**
	 * screen must not be null, because its icon URL is read before the field is assigned.
	 */
	public DialogPanel(Rectangle bounds, Folderish screen, boolean isProgressive){
		super(bounds, screen.getIconUrl(), ImageResources.getLoadingIcon(), isProgressive);
		this.screen = screen;
		
		content.setBounds(new Rectangle(0, 0, bounds.width, bounds.height));
		content.setBackgroundImage(ImageResources.getFadeIcon());
		content.setHighlighted(true);
		addChild(content);
		
		// Set the visibility
		updateVisibility(screen);
		
		// To follow the subscribed state
		if (screen instanceof Channel) ((Channel)screen).addObserver(this);
	}
	
	public void updateVisibility(Folderish folderish) {
		// Only a channel that is neither subscribed nor free shows the content
		if (folderish instanceof Channel && ((Channel)folderish).isSubscribed() == false && ((Channel)folderish).isFree() == false){
			// Removing first keeps a single copy of content and re-adds it as the newest child,
			// however often this runs.
			removeChild(content);
			content.setInteractive(true);
			addChild(content);
		}else{
			content.setInteractive(false);
			removeChild(content);
		}
	}
	
	public void onEvent(Observable source) {
		if (source instanceof Channel){
			updateVisibility((Folderish)source);
		}
	}
	
	
	public void setImageFrame(ResizeEvent frame) {
		super.setImageFrame(frame);
		
		// Visibility is rechecked after every frame change. With no screen it is left as it was.
		if (screen != null){
			updateVisibility(screen);
		}
	}
	

}
