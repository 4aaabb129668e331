/*
 * Paints text into the widget's bounds, broken at spaces into lines that fit the width less
 * padding on both sides, drawn left, centred or right and optionally centred vertically.
 * Subclasses supply resolveText, which bindText and onEvent use to pull the text from an
 * Observable model. measureHeight reuses the same wrapping to size the widget.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Displays a text, optional by line wrapped
 */
public abstract class TextWidget extends Widget implements Listener {

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    
    /// Text to display
    public String text = null;
    public Font font = null;
    public int colorIndex = 0;
    public boolean vCentered = true;
    public int alignment = ALIGN_LEFT;
    /**
     * Applied on both sides when wrapping and as the inset for left and right alignment; centred
     * text ignores it.
     */
    public int padding = 5;    // Horizontal gap

    public TextWidget() {
        super();

        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Replaces the field's initial 0 with -1; paint passes this value straight to g.setColor.
        colorIndex = -1;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFont(Font font) {
        this.font = font;
    }
    
    public void setPadding(int padding) {
        this.padding = padding;
    }
    
    public void setColorIndex(int idx) {
        this.colorIndex = idx;
    }
    
    public void setVCentered(boolean centered) {
        this.vCentered = centered;
    }

    public void paint(GraphicsWrapper g, Rectangle clip) {
        Rectangle oldClip;

        // The previous clip is saved first and restored at the end, so later painting is not
        // limited to this widget's clip.
        oldClip = ShapeFactory.toRect(g);
        super.paint(g, clip);
        
        // Clip rendering to the given area.
        ShapeFactory.applyRect(clip, g);
        
        g.setColor(colorIndex);
        g.setFont(font);
 
        if ( text != null ) {
            Vector<String> lines = wrapLines(text, bounds.width);
            
            int offset = 0;
            // Example: height 60 with two lines of a 15-pixel font gives (60-30)/2 = 15; when the
            // lines are taller than the bounds the offset goes negative and the clip cuts the
            // overflow.
            if ( vCentered )
                offset = (bounds.height - lines.size()*font.getHeight())/2;
            
            for(int i=0; i<lines.size(); i++) {
                String line = (String)lines.elementAt(i);
                
                switch (alignment) {
                    case ALIGN_CENTER:
                        g.drawString(line, bounds.x + bounds.width/2, bounds.y + offset + i*font.getHeight(), 
                                Graphics.HCENTER | Graphics.TOP);
                        break;
                    case ALIGN_RIGHT:
                        g.drawString(line, bounds.x + bounds.width - padding, bounds.y + offset + i*font.getHeight(), 
                                Graphics.RIGHT | Graphics.TOP);
                        break;
                    default:
                        g.drawString(line, bounds.x + padding, bounds.y + offset + i*font.getHeight(), 
                                Graphics.LEFT | Graphics.TOP);
                }
            }
        }
        
        // Restore clip rectangle.
        ShapeFactory.applyRect(oldClip, g);
    }

    /**
     * Measure needed height for the widget.
     */
    public int measureHeight(String text, int width) {
        // Wrapping also reads bounds.height to decide on truncation, so the result depends on the
        // current bounds as well as on width.
        Vector<String> lines = wrapLines(text, width);
        return lines.size()*font.getHeight();
    }

    /**
     * Each word keeps a trailing space and joins the current line while the line fits in width
     * minus twice the padding; otherwise the current line is emitted and the word starts the next.
     * Example with a budget of 90 and 50-pixel words: "ab cd" yields "ab " and then "cd", because
     * "ab " plus "cd" exceeds 90.
     */
    public Vector<String> wrapLines(String text, int width) {
        Vector<String> results = new Vector<String>();
        int start = 0;
        String current = "";
        String next = "";

        // Split the text into lines that fit into the width.
        while(text.indexOf(' ', start) != -1) {

            next = text.substring(start, text.indexOf(' ', start));
            if ( font.stringWidth(current) + font.stringWidth(next) <= width-padding-padding )
                current += next + ' ';
            else {
                // If the lines overflow the widget height, truncate with an ellipsis.
                if ( bounds.height < (results.size()+1)*font.getHeight() && text.indexOf(' ', start) != -1 )
                    current = ShapeFactory.truncateText(current, font.stringWidth(current) - font.stringWidth("..."),
                                font, true);
                
                results.addElement(current);
                current = next + ' ';
            }
            
            start = text.indexOf(' ', start) + 1;
        }

        // Append the rest of a text
        next = text.substring(start);
        // The text after the last space either joins the current line or, if it does not fit, both
        // are added as separate lines, so at least one line is always returned.
        if ( font.stringWidth(current) + font.stringWidth(next) <= width-padding-padding )
            results.addElement(current + next);
        else {
            results.addElement(current);
            results.addElement(next);
        }
        
        return results;
    }
    
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }
    
    public abstract String resolveText(Observable source);

    public void onEvent(Observable source) {
        // Only updates the stored text; no repaint is requested here.
        text = resolveText(source);
    }
    
    public void bindText(Observable model) {
        // Resolves the text right after registering, so it is set before the first notification
        // arrives.
        model.addObserver(this);
        text = resolveText(model);
    }

    /**
     * Sets the text colour (the colour is kept in colorIndex).
     */
    public void setForeground(int color) {
        setColorIndex(color);
    }

    public void setColor(int color) {
        setColorIndex(color);
    }
}
