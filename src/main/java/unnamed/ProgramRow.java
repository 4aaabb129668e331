/*
 * A list cell that shows a start time and a program title beside each other over a highlight
 * background, with a right arrow drawn at its edge. handleMessage fills the labels from the list's
 * item provider for the given index. ScheduleEntry items give the formatted time and the title,
 * and anything else blanks the time and shows translated text 303. paint restores or clears the
 * background and highlight according to visibility before delegating to the base widget.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProgramRow extends DefaultSizeWidget
{
	public LineLabel timeLabel;
	public LineLabel nameLabel;
	public Image logoImage;
	
	private static final int PADDING = 4;
	
	public ProgramRow()
	{
		timeLabel = new LineLabel();
		timeLabel.setPadding(0);
		
		timeLabel.setText("00:00");
		// The time column is sized to the measured width of "00:00" in the label's font, so times
		// in that format fit without padding.
		timeLabel.setBounds(new Rectangle(PADDING, 0, timeLabel.getFont().stringWidth("00:00"), Layout.TAB_SIZE.height));
		
		addChild(timeLabel);
		
		nameLabel = new LineLabel();
		
		nameLabel.setText("Program name");
		nameLabel.setFont(Fonts.smallBold);
		// For example, if "00:00" measures 30 px, the name starts at x = 34 and is TAB_SIZE.width
		// - 34 wide.
		int x = PADDING + timeLabel.getBounds().width;
		
		nameLabel.setBounds(new Rectangle(x, 0, Layout.TAB_SIZE.width - x, Layout.TAB_SIZE.height));
		
		addChild(nameLabel);
		
		// Get MiniA2 image
		logoImage = ImageResources.getHighlightMiniA2Icon();
		
		setBackgroundImage(logoImage);
		
		setHighlighted(true);
	}
	
	public void handleMessage(VirtualList item, ItemProvider itemPro, int index)
	{
		// Column 0 is requested for the given row index.
		Object tv = itemPro.getItem(item, 0, index);
		if(tv != null && tv instanceof ScheduleEntry)
		{
			ScheduleEntry p = (ScheduleEntry) tv;
			timeLabel.setText(UrlEncoder.formatStartTime(p.start, p.end));
			nameLabel.setText(p.title);
		}
		else
		{
			timeLabel.setText("");
			nameLabel.setText(ServiceRegistry.getInstance().getSession().translate(303));
		}
	}
	
	public Size getDefaultSize()
	{
		return new Size(Layout.TAB_SIZE);
	}
	
	public void paint(GraphicsWrapper g, Rectangle r)
	{
		if(visible)
		{
			// The arrow's left edge sits half an arrow width before the row's right edge, so half
			// of the arrow overhangs it. It is centered vertically within the row.
			g.drawImage(ImageResources.getArrowRightIcon(), bounds.x + bounds.width - Layout.VERTICAL_ARROW_SIZE_ALT.width/2, bounds.y + (bounds.height - Layout.VERTICAL_ARROW_SIZE_ALT.height)/2, Graphics.TOP | Graphics.LEFT);
			setBackgroundImage(logoImage);
			setHighlighted(true);
		}
		else
		{
			// An invisible row drops its background and highlight, and these are set again from
			// logoImage when it next paints as visible.
			setBackgroundImage((Image)null);
			setHighlighted(false);
		}
		
		super.paint(g, r);
	}
}
