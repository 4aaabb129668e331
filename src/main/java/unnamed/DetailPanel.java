/*
 * Builds one list entry for a Folderish item: a picture in the portrait rectangle, plus title and
 * description labels in the two caption rectangles. setHighlighted swaps the background between
 * the normal and the selected image and repaints.
 */
package unnamed;

public class DetailPanel
 extends Container {
	
	private Folderish item; 

	public LineLabel titleLabel = null;
	public LineLabel valueLabel = null;

	public DetailPanel(Folderish item, boolean rootMode) {
		
		setActive(false);
		
		this.item = item;

		this.paintable = false;

		// With a null item the panel stays an empty, non-interactive container, and both labels
		// stay null.
		if (this.item != null) {
			setBackgroundImage(ImageResources.getChannelsIconBackgroundIcon());
			setInteractive(true);

			// A Folder shows the generic folder icon when it has no icon URL or when in root mode;
			// any other item gets a DialogPanel built from the item.
			if (this.item instanceof Folder &&
					(this.item.getIconUrl() == null || rootMode)) {
				Widget channelImage =
					new Container();
					channelImage.setBounds(new Rectangle(Layout.PORTRAIT_RECT));
					channelImage.setBackgroundImage(ImageResources.getFolderIcon());
				channelImage.setInteractive(true);
				addChild(channelImage);				
			}
			else {
				addChild(new DialogPanel(new Rectangle(Layout.PORTRAIT_RECT), this.item, false));
			}
			
			titleLabel = new LineLabel();
			titleLabel.setBounds(new Rectangle(Layout.CAPTION_RECT));
			titleLabel.setText(this.item.getTitle());
			titleLabel.setForeground(0xFF63646D);
			addChild(titleLabel);

			valueLabel = new LineLabel();
			valueLabel.setBounds(new Rectangle(Layout.CAPTION2_RECT));
			valueLabel.setText(this.item.getDescription());
			valueLabel.setForeground(0xFF63646D);
			addChild(valueLabel);
			
		}

	}
	
	/**
	 * Relies on titleLabel having been built, so it expects a panel made with a non-null item.
	 */
	public void setHighlighted(boolean isHighlighted) {
		super.setHighlighted(isHighlighted);	// the selected entry draws its background
		if (isHighlighted) {
			setBackgroundImage(ImageResources.getChannelsIconSelectedBackgroundIcon());
			titleLabel.requestRepaint();
		}
		else {
			setBackgroundImage(ImageResources.getChannelsIconBackgroundIcon());
			titleLabel.requestRepaint();			
		}
		requestRepaint();
	}

	public Folderish getItem() {
		return item;
	}
}
