/*
 * Text widget that always shows a fixed string and can be rescaled.
 */
package unnamed;

public class TextLabel extends TextWidget {

    public String fixedText = null;

    public TextLabel(String text) {
        super();
        this.fixedText = text;
    }

    public String resolveText(Observable observable) {
        return this.fixedText;
    }

	public void scale(double xFactor, double yFactor) {
		// Compound assignment truncates the scaled double back to an int, so x 15 at factor 1.5
		// becomes 22; the bounds are then rebuilt from the parent's origin, and only the width is
		// scaled, not the height.
		position.x *= xFactor;
		position.y *= yFactor;

		if (parent2 != null) {
			bounds.x = ((Widget) parent2).bounds.x + position.x;
			bounds.y = ((Widget) parent2).bounds.y + position.y;
		} else {
			bounds.x = position.x;
			bounds.y = position.y;
		}

		bounds.width *= xFactor;
	}
}
