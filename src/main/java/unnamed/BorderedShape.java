/*
 * Paints a widget as a filled rounded rectangle, a rounded outline, or both, using the inherited
 * bounds and taking corner arc sizes from offset. A colour equal to the marker is skipped. paint
 * saves the current clip, clips to clipRect, draws, then puts the saved clip back.
 */
package unnamed;

public class BorderedShape extends Widget {
	
	// 0xffff00ff marks a colour as not set
	public int primaryColor = 0xffff00ff;
	public int secondaryColor = 0xffff00ff;
	public Point offset = new Point(0, 0);

	public void paint(GraphicsWrapper g, Rectangle clipRect) {
		// Non-interactive shapes draw nothing at all.
		if (!this.interactive) return;
		
		Rectangle original =ShapeFactory.toRect(g);
			
		ShapeFactory.applyRect(clipRect, g);
		
		if (primaryColor != 0xffff00ff) {
			g.setColor(primaryColor);
			g.fillRoundRect(this.bounds.x, this.bounds.y, bounds.width,
					bounds.height, this.offset.x, this.offset.y);
		}
		if (secondaryColor != 0xffff00ff) {
			g.setColor(secondaryColor);
			// The outline is one pixel smaller on each side so its stroke stays inside bounds.
			g.drawRoundRect(this.bounds.x, this.bounds.y, bounds.width - 1,
					bounds.height - 1, this.offset.x, this.offset.y);
		}
		ShapeFactory.applyRect(original, g);

	}

	public void setOffset(Point offset) {
		this.offset = offset;
	}

	public void setTitle(String title) {
	}

	

	public void setSecondaryColor(int color) {
		this.secondaryColor = color;

	}

	public void setPrimaryColor(int color) {
		this.primaryColor = color;

	}

}
