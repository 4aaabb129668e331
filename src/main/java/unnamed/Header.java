package unnamed;

/**
 * Header - a horizontal progress bar: a frame in the background colour and,
 * inside it, a bar filled in proportion to progress / maximum.
 * Base of ProgressBarWidget (image bar) and GhostItem.
 */
public class Header extends Widget {

	/** The value that fills the whole bar */
	public int maximum;

	/** The current value, 0..maximum */
	public int progress = 0;

	/** The bar colour */
	public int color;

	/** The colour of the percentage text (subclasses that show it) */
	public int textColor;

	/** Whether subclasses draw the percentage */
	public boolean showPercentage = false;

	public Header(int maximum, int barColor, int bgColor) {
		super();
		this.maximum = maximum;
		this.color = barColor;
		this.textColor = barColor;
		this.bgColor = bgColor;
	}

	public void setProgress(int progress) {
		if (this.progress != progress) {
			this.progress = progress;
			requestRepaint();
		}
	}

	public void setValue(int value) {
		setProgress(value);
	}

	public int getProgress() {
		return progress;
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
		requestRepaint();
	}

	public void setDuration(int duration) {
		setMaximum(duration);
	}

	public int getMaximum() {
		return maximum;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void paint(GraphicsWrapper g, Rectangle clip) {
		if (!clip.intersects(bounds)) {
			return;
		}
		Rectangle oldClip = ShapeFactory.toRect(g);
		ShapeFactory.applyRect(clip, g);

		g.setColor(bgColor);
		g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);

		int inner = bounds.width - 2;
		int fill = 0;
		if (maximum > 0) {
			fill = (int) ((long) inner * progress / maximum);
		}
		if (fill > inner) {
			fill = inner;
		}
		if (fill > 0) {
			g.setColor(color);
			g.fillRect(bounds.x + 1, bounds.y + 1, fill, bounds.height - 2);
		}

		ShapeFactory.applyRect(oldClip, g);
	}
}
