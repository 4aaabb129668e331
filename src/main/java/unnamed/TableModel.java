/*
 * Holds rows, columns and a renderer as public fields, null until set.
 */
package unnamed;

import java.util.Vector;

public class TableModel {
	public Vector rows=null;
	public Vector columns=null;		
	public SlideEntry renderer=null;
}
