/*
 * A widget that draws text with light markup. The constructor splits the string once into
 * TextSegments: plain words, bold runs, single spaces and line-break markers. paint places the
 * segments left to right and starts a new line when one would pass the right edge, drawing within
 * the clip rectangle and restoring the previous clip afterwards.
 */
package unnamed;

import java.util.Vector;

public class RichTextLabel extends Widget {

    private int color;
	private Vector segments;

    public RichTextLabel(String htmlString, int textColor) {
		segments = parseSegments(htmlString);        
		this.color = textColor;
	}
		
	public void paint(GraphicsWrapper g, Rectangle clipRect) {
		// The graphics clip is saved here and restored at the end, so this label's clip doesn't
		// carry over to later painting.
		Rectangle savedRect = ShapeFactory.toRect(g);

		super.paint(g, clipRect);
	    ShapeFactory.applyRect(clipRect, g);
		g.setColor(this.color);
	 
		int x = getBounds().x;
		// Line numbering starts at 1 and each line's y is the top plus line times the small plain
		// font's height. The first line therefore sits one line height below the top, and bold
		// text uses the same spacing.
		int line = 1;
		
		for (int i = 0; i < segments.size(); i++) {
			
			TextSegment segment = (TextSegment) segments.elementAt(i);
			
			// The break marker is recognized by identity. It starts a new line and then draws its
			// own empty, zero-width text.
			if (segment == BREAK_MARKER ) {
				line++;
				x = getBounds().x;
			} 
			
			// A segment that would pass the right edge moves to a new line. For example, with
			// width 100, x at 90 and a segment 20 wide, it wraps. A segment wider than the whole
			// label still overflows on its own line.
			if ((x + segment.getWidth()) > (getBounds().x + getBounds().width)) {
				line++;
				x = getBounds().x;
			}
			
			g.setFont(segment.getFont());
			// 20 = TOP | LEFT anchor
			g.drawString(segment.getText(), x, getBounds().y + (line * Fonts.smallPlain.getHeight() ), 20);                    
			// x advances by the measured width of the segment just drawn.
			x += segment.getWidth();
					
		}	         
		 
		ShapeFactory.applyRect(savedRect, g);				
	}
    	

	/**
	 * A shared sentinel compared by identity. Its empty text is measured as zero width.
	 */
	private static final TextSegment BREAK_MARKER = new TextSegment("", Fonts.smallPlain, "");
	
	/**
	 * Scans from previousIndex and recomputes the next space, <b>, </b> and <br> positions after
	 * each step. Each pass emits one word, or a plain prefix, a bold run and a plain suffix up to
	 * the next space, followed by a single-space segment. Consecutive spaces give an empty plain
	 * segment before each extra space.
	 */
	private static Vector parseSegments(String segmentedString) {

 		Vector segmentVector = new Vector();
		
		final String SPACE_TAG = " ";
	 	final String BOLD_START_TAG = "<b>";
		final String BOLD_STOP_TAG = "</b>";
		final String BR_TAG = "<br>";
		
		int spaceIndex = 0;
		int boldStartIndex = 0;
		int boldStopIndex = 0;
		int breakIndex = 0;
		
		int nextSpaceTagIndex     = 0;
		int nextBoldStopTagIndex  = 0;
		int nextBoldStartTagIndex = 0;
		int nextBrTagIndex        = 0;
				
		String segementText = "";
        TextSegment segment = null;
 
        int previousIndex = 0;
        int endOfSearch = 0;
        
		nextSpaceTagIndex = segmentedString.indexOf(SPACE_TAG, previousIndex);
        nextBoldStartTagIndex = segmentedString.indexOf(BOLD_START_TAG, previousIndex);    
        nextBoldStopTagIndex = segmentedString.indexOf(BOLD_STOP_TAG, previousIndex);
		nextBrTagIndex = segmentedString.indexOf(BR_TAG, previousIndex);
		     
        while (previousIndex < segmentedString.length()) {


			// A <br> counts only when it starts exactly at the scan position, meaning at the start
			// or straight after a space. In "a<br>b" it stays literal text.
			if (nextBrTagIndex == previousIndex) {
				// Break element          	
                segment = BREAK_MARKER;
				segmentVector.addElement(segment);

				previousIndex = nextBrTagIndex + BR_TAG.length();
				nextSpaceTagIndex = segmentedString.indexOf(SPACE_TAG, previousIndex);
                nextBoldStartTagIndex = segmentedString.indexOf(BOLD_START_TAG, previousIndex);    
                nextBoldStopTagIndex = segmentedString.indexOf(BOLD_STOP_TAG, previousIndex);
                nextBrTagIndex = segmentedString.indexOf(BR_TAG, previousIndex);
				continue;
			}

            
            // This branch runs when <b> comes before the next space. For "x <b>y</b>z w", the
            // first pass emits "x", because the space comes first. The second pass emits bold "y"
            // and plain "z", and the last word "w" ends the loop. A bold run that contains spaces
            // stays one segment that can't be wrapped.
            if (nextBoldStartTagIndex != -1 && (nextSpaceTagIndex == -1 || nextBoldStartTagIndex < nextSpaceTagIndex)) {
                                                          
                if (nextBoldStopTagIndex == -1) {
                    // no closing tag: the rest of the label is bold
                    nextBoldStopTagIndex = segmentedString.length();
                }
                endOfSearch = segmentedString.indexOf(SPACE_TAG, nextBoldStopTagIndex);
                if (endOfSearch == -1) {
                    // no space after the bold run: it ends the label
                    endOfSearch = segmentedString.length();
                }

                if (nextBoldStartTagIndex > previousIndex) {
                    segementText = segmentedString.substring(previousIndex, nextBoldStartTagIndex);                                
                    segment = new TextSegment(segementText, Fonts.smallPlain, "");
                    segmentVector.addElement(segment);
                }
                    
                segementText = segmentedString.substring(nextBoldStartTagIndex + BOLD_START_TAG.length(), nextBoldStopTagIndex);    			
                segment = new TextSegment(segementText, Fonts.smallBold, "");
                segmentVector.addElement(segment);

                // Plain text between </b> and the next space is emitted only when it isn't empty.
                if (nextBoldStopTagIndex + BOLD_STOP_TAG.length() < endOfSearch) {
                    segementText = segmentedString.substring(nextBoldStopTagIndex + BOLD_STOP_TAG.length(), endOfSearch);    			
                    segment = new TextSegment(segementText, Fonts.smallPlain, "");
                    segmentVector.addElement(segment);                    
                }                

            } else if (nextBoldStartTagIndex != -1 &&  nextSpaceTagIndex != -1 && nextSpaceTagIndex < nextBoldStartTagIndex) {
                                    
                // The next space comes before the next <b>, so only the plain word up to that
                // space is emitted.
                endOfSearch = nextSpaceTagIndex;
                segementText = segmentedString.substring(previousIndex, endOfSearch);    			
                segment = new TextSegment(segementText, Fonts.smallPlain, "");
                segmentVector.addElement(segment);
                                        
		    } else if (nextBoldStartTagIndex == -1 &&  nextSpaceTagIndex != -1) {
                
                // With no <b> left, the word up to the next space is emitted as plain text.
                endOfSearch = nextSpaceTagIndex;
                segementText = segmentedString.substring(previousIndex, endOfSearch);    			
                segment = new TextSegment(segementText, Fonts.smallPlain, "");
                segmentVector.addElement(segment);                
            } else if (nextSpaceTagIndex == -1) {
				// the last word, after the last space
				segment = new TextSegment(segmentedString.substring(previousIndex), Fonts.smallPlain, "");
				// The last word ends parsing without a trailing space segment.
				segmentVector.addElement(segment);
				break;
			}
                               
            // After a bold run that ends the string, this space is still added, and previousIndex
            // moves past the length, which ends the loop.
            segment = new TextSegment(" ", Fonts.smallPlain, "");
            segmentVector.addElement(segment);                

			// Adding 1 skips the one-character space that ended this step.
			previousIndex = endOfSearch + 1;
			nextSpaceTagIndex = segmentedString.indexOf(SPACE_TAG, previousIndex);
            nextBoldStartTagIndex = segmentedString.indexOf(BOLD_START_TAG, previousIndex);    
            nextBoldStopTagIndex = segmentedString.indexOf(BOLD_STOP_TAG, previousIndex);
            nextBrTagIndex = segmentedString.indexOf(BR_TAG, previousIndex);
        }                    
                
		return segmentVector;

	}    
}
